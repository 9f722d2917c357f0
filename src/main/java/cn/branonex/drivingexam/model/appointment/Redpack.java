/*
 * Carries an appointment's red-packet state between Android components as a Parcelable. The fields
 * are written and read in one fixed order: status, type, amount.
 */
package cn.branonex.drivingexam.model.appointment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The thank-you red packet of a commented appointment: status 0 offered, 1 paid; type 1 paid by
 * the platform, 2 a random amount; the amount in yuan once paid.
 */
public class Redpack implements Parcelable {

    private int status;
    private int type;
    /**
     * A double, so an amount with a fractional part keeps its exact value through writeDouble and
     * readDouble.
     */
    private double amount;

    public Redpack() {
    }

    /**
     * The read order must match writeToParcel: int, int, double. If the order is swapped, the
     * double is read from the wrong bytes.
     */
    protected Redpack(Parcel in) {
        status = in.readInt();
        type = in.readInt();
        amount = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeDouble(amount);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    /**
     * Android looks this up by name to rebuild Redpack objects and arrays.
     */
    public static final Creator<Redpack> CREATOR = new Creator<Redpack>() {
        @Override
        public Redpack createFromParcel(Parcel in) {
            return new Redpack(in);
        }

        @Override
        public Redpack[] newArray(int size) {
            return new Redpack[size];
        }
    };

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }
}
