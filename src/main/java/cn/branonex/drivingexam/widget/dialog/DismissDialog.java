/*
 * Shows one state at a time in a title-less dialog with a transparent window background. The
 * private show fills the progress, icon and text views, then either schedules a 1.5-second
 * auto-dismiss on the main looper or, for a loading state, leaves the dialog up. The dismiss
 * listener installed in the constructor runs on every close: it cancels any pending auto-dismiss,
 * clears the loading flag, and fires the DismissListener once if finishAfter was set. Every new
 * show resets that flag, so only the latest tip's request counts.
 */
package cn.branonex.drivingexam.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.drivingexam.R;

/**
 * A small tip dialog: a message with an icon (success, failure, network error), which goes away
 * by itself after a short while, or a loading indicator, which stays until hideLoading or the
 * next tip. A tip shown with finishAfter set tells the DismissListener when it goes.
 */
public class DismissDialog extends Dialog {

    public interface DismissListener {
        void handDismiss();
    }

    private static final long TIP_DURATION_MS = 1500;

    /**
     * Bound to the main looper, so the auto-dismiss always runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoDismiss = this::dismiss;
    private final View progress;
    private final ImageView icon;
    private final TextView text;
    private DismissListener dismissListener;
    private boolean loading;
    private boolean finishAfter;

    public DismissDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_dismiss_dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progress = findViewById(R.id.dismiss_progress);
        icon = findViewById(R.id.dismiss_icon);
        text = findViewById(R.id.dismiss_text);
        // Installed through super. Calling setOnDismissListener on this dialog later would replace
        // it, losing both the cleanup and the DismissListener call.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacks(autoDismiss);
                loading = false;
                if (finishAfter && dismissListener != null) {
                    // Cleared before the callback, so a dismiss triggered from inside handDismiss
                    // does not call it a second time.
                    finishAfter = false;
                    dismissListener.handDismiss();
                }
            }
        });
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public void setOnFinishListener(DismissListener listener) {
        setDismissListener(listener);
    }

    /** Shows the message; with finishAfter the DismissListener is told when the tip goes. */
    public void showMessage(String message, boolean finishAfter) {
        // finishAfter is set after show, because show resets it to false.
        show(message, 0, false);
        this.finishAfter = finishAfter;
    }

    public void showTip(String message, boolean finishAfter) {
        showMessage(message, finishAfter);
    }

    public void showSuccess(String message) {
        show(message, R.drawable.ic_tip_success, false);
    }

    public void showFail(String message) {
        show(message, R.drawable.ic_tip_error, false);
    }

    public void showError(String message) {
        showFail(message);
    }

    public void showNetError() {
        show(getContext().getString(R.string.tips_net_error), R.drawable.ic_tip_net_error, false);
    }

    public void showLoading(String message) {
        show(message, 0, true);
    }

    public void showLoadingWithIcon(String message, int drawableRes) {
        show(message, drawableRes, true);
    }

    /** Closes the dialog if it shows a loading state; a tip on show stays for its time. */
    public void hideLoading() {
        // A tip keeps its own timer; only a loading state is closed here.
        if (loading) {
            dismiss();
        }
    }

    private void show(String message, int drawableRes, boolean loading) {
        // Cancels the previous timer, so a tip shown over another one still gets its full 1500 ms.
        handler.removeCallbacks(autoDismiss);
        this.loading = loading;
        finishAfter = false;
        // The spinner shows only for a loading state without an icon; showLoadingWithIcon shows
        // the icon instead.
        progress.setVisibility(loading && drawableRes == 0 ? View.VISIBLE : View.GONE);
        icon.setVisibility(drawableRes != 0 ? View.VISIBLE : View.GONE);
        if (drawableRes != 0) {
            icon.setImageResource(drawableRes);
        }
        text.setText(message);
        text.setVisibility(message == null || message.isEmpty() ? View.GONE : View.VISIBLE);
        show();
        // A loading state has no timer; it stays until hideLoading, a dismiss, or a later tip
        // replaces it.
        if (!loading) {
            handler.postDelayed(autoDismiss, TIP_DURATION_MS);
        }
    }
}
