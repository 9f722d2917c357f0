/*
 * Carries one coach between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order, and CREATOR connects that
 * constructor to Android's unparcelling. Outside the parcel methods the class is read-only: it has
 * getters only, so the fields are filled by parcelling or by reflection-based deserialization.
 */
package cn.branonex.drivingexam.model.appointment;

import android.os.Parcel;
import android.os.Parcelable;

import cn.branonex.drivingexam.model.apply.FieldInfo;

/**
 * A coach the learner can bind for practice: profile, counts, training field, free seats and, for
 * the signed-in learner, whether they are bound to or have booked this coach.
 */
public class Coach implements Parcelable {

    private String coachId;
    private String avatar;
    private String carNumber;
    private String name;
    private float stars;
    private int comments;
    /**
     * age and teachAge are kept as strings, while the counts next to them are ints. Each type must
     * match the read and write calls in the parcel methods.
     */
    private String age;
    private String teachAge;
    private int studyTotal;
    private int studentTotal;
    /**
     * hasBind and isAppointment are int flags, not booleans, and they travel with writeInt and
     * readInt.
     */
    private int hasBind;
    private int isAppointment;
    private FieldInfo field;
    private int leftBindAmount;
    private String schoolTel;

    public Coach() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. If a field is added to,
     * removed from or moved in only one of the two methods, every later read shifts and the coach
     * comes back garbled.
     */
    protected Coach(Parcel in) {
        coachId = in.readString();
        avatar = in.readString();
        carNumber = in.readString();
        name = in.readString();
        stars = in.readFloat();
        comments = in.readInt();
        age = in.readString();
        teachAge = in.readString();
        studyTotal = in.readInt();
        studentTotal = in.readInt();
        hasBind = in.readInt();
        isAppointment = in.readInt();
        // field is a nested Parcelable, so FieldInfo's class loader is passed to re-create it. A
        // null written by writeParcelable comes back here as null.
        field = in.readParcelable(FieldInfo.class.getClassLoader());
        // leftBindAmount and schoolTel come after the nested parcelable, in both methods.
        leftBindAmount = in.readInt();
        schoolTel = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coachId);
        dest.writeString(avatar);
        dest.writeString(carNumber);
        dest.writeString(name);
        dest.writeFloat(stars);
        dest.writeInt(comments);
        dest.writeString(age);
        dest.writeString(teachAge);
        dest.writeInt(studyTotal);
        dest.writeInt(studentTotal);
        dest.writeInt(hasBind);
        dest.writeInt(isAppointment);
        // flags is passed through to the nested FieldInfo, so it is written under the same
        // parcelling conditions.
        dest.writeParcelable(field, flags);
        dest.writeInt(leftBindAmount);
        dest.writeString(schoolTel);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by name when it rebuilds a Coach or a Coach array from a Parcel, so
     * it must stay public, static, final and named CREATOR.
     */
    public static final Creator<Coach> CREATOR = new Creator<Coach>() {
        @Override
        public Coach createFromParcel(Parcel in) {
            return new Coach(in);
        }

        @Override
        public Coach[] newArray(int size) {
            return new Coach[size];
        }
    };

    public String getCoachId() {
        return coachId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getName() {
        return name;
    }

    public float getStars() {
        return stars;
    }

    public int getComments() {
        return comments;
    }

    public String getAge() {
        return age;
    }

    public String getTeachAge() {
        return teachAge;
    }

    public int getStudyTotal() {
        return studyTotal;
    }

    public int getStudentTotal() {
        return studentTotal;
    }

    public int getHasBind() {
        return hasBind;
    }

    public int getIsAppointment() {
        return isAppointment;
    }

    public FieldInfo getField() {
        return field;
    }

    public int getLeftBindAmount() {
        return leftBindAmount;
    }

    public String getSchoolTel() {
        return schoolTel;
    }
}
