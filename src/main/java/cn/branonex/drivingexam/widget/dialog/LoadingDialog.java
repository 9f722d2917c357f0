/*
 * A plain Dialog whose only content is a ProgressBar. It has no timer or callback of its own, so
 * the caller shows and dismisses it.
 */
package cn.branonex.drivingexam.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A dialog showing that something is loading.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }
}
