/*
 * Hands out a plain AlertDialog.Builder for the given context; createBuilder is the same call
 * under another name.
 */
package cn.branonex.drivingexam.utils;

import android.app.AlertDialog;
import android.content.Context;

/** The builder of the app's plain confirmation dialogs. */
public class DialogUtil {

    public static AlertDialog.Builder builder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static AlertDialog.Builder createBuilder(Context context) {
        return builder(context);
    }
}
