/*
 * Opens the system dialer with the number filled in; ACTION_DIAL needs no call permission because
 * nothing is dialled until the user taps.
 */
package cn.branonex.drivingexam.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the dialer with a number filled in; the user places the call.
 */
public class PhoneUtils {

    public static void call(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void dial(Context context, String phone) {
        call(context, phone);
    }
}
