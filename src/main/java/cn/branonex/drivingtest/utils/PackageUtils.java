/*
 * One static method that tries a deep link and falls back to a tip dialog.
 */
package cn.branonex.drivingtest.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.branonex.drivingexam.utils.DialogUtil;

/** The way into the maker's social client app. */
public class PackageUtils {

    /**
     * Opens the deep link in the app that handles it; when no installed app does (or there is no
     * link), tells the tip, which asks to install the client.
     */
    public static void enterChelunWithTip(Activity activity, String tip, String deepLink) {
        Intent intent = deepLink == null ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
        // resolveActivity checks that some installed activity accepts the VIEW intent, so
        // startActivity is never called when nothing can open the link.
        if (intent != null && intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            DialogUtil.builder(activity).setMessage(tip).setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
