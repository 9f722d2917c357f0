/*
 * One static toast slot serves the whole app. Every show cancels the toast still on screen and
 * replaces it, so quick messages do not queue up. All the variants end in show(Context, String).
 * The error helpers use the network_error string when there is no message.
 */
package cn.branonex.drivingexam.utils;

import android.content.Context;
import android.widget.Toast;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;

/**
 * Short toasts on the application context. The current toast is kept so that cancel() drops it;
 * a new toast replaces the one before.
 */
public class ToastUtils {

    /**
     * Holds only the latest toast; cancel clears it so a finished toast is not kept.
     */
    private static Toast toast;

    public static void show(String text) {
        show(JiaKaoTongApplication.getContext(), text);
    }

    public static void show(Context context, String text) {
        // Cancelling first removes the previous message at once, instead of letting it run out its
        // time.
        cancel();
        // The application context keeps the toast from holding on to an activity that may close.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showIn(Context context, String text) {
        show(context, text);
    }

    public static void showMessage(String text) {
        show(text);
    }

    public static void showShort(String text) {
        show(text);
    }

    public static void showTip(String text) {
        show(text);
    }

    /** An error without a message (such as a failed request's) says the network failed. */
    public static void showError(String text) {
        // Only a null text falls back to the network_error string.
        show(text != null ? text : JiaKaoTongApplication.getContext().getString(R.string.network_error));
    }

    public static void showSuccess(String text) {
        show(text);
    }

    public static void showNetworkError() {
        show(JiaKaoTongApplication.getContext().getString(R.string.network_error));
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public static void dismiss() {
        cancel();
    }
}
