/*
 * Offers two helpers: a toast for a flagged forum action's message, and a dialog held back until a
 * chosen screen comes to the front. The holding back works through a one-shot Application
 * lifecycle callback, which keeps the dialog, page list and tag until a matching screen resumes.
 */
package cn.branonex.drivingexam.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.widget.MessageDialog;

import java.util.ArrayList;

/**
 * Runs what follows a forum action that the post-permission check flags. Type 1 is a post, reply
 * or like; what follows is telling the user the checker's message. It also queues dialogs for
 * the pages that are to show them.
 */
public class ActionHelper {

    public static void handleAction(int type, String message) {
        // type is not read; a null or empty message shows nothing.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        }
    }

    public static void showAction(int type, String message) {
        // Same as handleAction.
        handleAction(type, message);
    }

    /**
     * Queues a dialog for the listed pages: it shows, under the tag, when one of them next comes
     * to the front (the page that asks, once its start is done). The other arguments are the
     * queue's options, unused here.
     */
    public static void showDialog(int type, final MessageDialog dialog, final ArrayList<Class<?>> pages, Object extra,
                                  boolean cancelable, final String tag, boolean replace, Object callback) {
        final Application app = JiaKaoTongApplication.getInstance();
        // Registered on the application, so it sees every activity's resume, not only the
        // caller's; a screen counts only when it resumes after this call.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Matches by class equality, so a subclass of a listed page does not match; pages
                // that are not FragmentActivity are passed over, since the dialog is shown through
                // a support FragmentManager.
                if (pages.contains(activity.getClass()) && activity instanceof FragmentActivity) {
                    // Unregistering before showing makes the dialog appear once; later resumes of
                    // listed pages show nothing. Until a match, the callback stays registered.
                    app.unregisterActivityLifecycleCallbacks(this);
                    dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), tag);
                }
            }

            // The interface requires these callbacks; only the resume matters here.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
