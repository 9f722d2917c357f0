/*
 * Tracks the most recent SyncActivity through a weak reference and finishes the earlier one when
 * another is created. The weak reference lets a finished activity be collected even though the
 * manager lives for the whole process.
 */
package cn.branonex.drivingexam.utils.notify;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Keeps one 1-pixel SyncActivity window at a time. SyncActivity is started with a new task from
 * a service or receiver, so starts can stack; a newly created one finishes the one before it.
 */
public class NotifyManager {

    private static final NotifyManager INSTANCE = new NotifyManager();

    private WeakReference<Activity> current;

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static NotifyManager getInstance(Context context) {
        return INSTANCE;
    }

    public void onActivityCreated(Activity activity) {
        Activity previous = current == null ? null : current.get();
        // Skips the same activity on a repeated call, and one that is already finishing, so finish
        // is requested only once.
        if (previous != null && previous != activity && !previous.isFinishing()) {
            previous.finish();
        }
        current = new WeakReference<>(activity);
    }
}
