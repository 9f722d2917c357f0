/*
 * Finds the first ListView in the newest dialog and clicks one of its rows, after waiting for the
 * dialog to show within TestServer's time limit.
 */
package cn.branonex.drivingexam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;

/** The share sheet a screen shows (ShareDelegate): its list of channels. */
public final class ShareSheet {

    private ShareSheet() {
    }

    /** Waits for the sheet to show and picks the channel at this position. */
    public static void pick(int position) {
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView channels = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // A fresh row view built through the adapter serves as the clicked view, and the position
        // doubles as the item id.
        channels.performItemClick(channels.getAdapter().getView(position, null, channels), position, position);
    }

    /**
     * Depth-first; returns null when the tree holds no ListView.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
