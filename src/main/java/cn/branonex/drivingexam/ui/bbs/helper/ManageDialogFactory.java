/*
 * Static pass-throughs to ForumDialogs for a manager's dialogs on a reply; each returns the
 * ActionDialog that ForumDialogs builds, unchanged.
 */
package cn.branonex.drivingexam.ui.bbs.helper;

import android.content.Context;

import cn.branonex.drivingexam.widget.dialog.ActionDialog;

/** The dialogs of a forum manager acting on a reply, as ForumDialogs makes them. */
public class ManageDialogFactory {

    /** Delete (1) and ban or lift the ban (2) of the reply's author; see ForumDialogs. */
    public static ActionDialog createManageDialog(Context context, int isBan, int power) {
        // isBan and power pass through as given; what each value shows is decided in ForumDialogs.
        return ForumDialogs.createManagerDialog(context, isBan, power);
    }

    /** The reasons a manager gives for deleting or banning. */
    public static ActionDialog createReasonDialog(Context context) {
        return ForumDialogs.createOptionDialog(context);
    }
}
