/*
 * Builds the forum's option and confirm dialogs. Each OptionDialog gets a list of labels and a
 * parallel list of ints. The manager builders fill both lists together through add, so a label's
 * position always matches its action code.
 */
package cn.branonex.drivingexam.ui.bbs.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.utils.DialogUtil;
import cn.branonex.drivingexam.widget.dialog.OptionDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The forum's dialogs: manager actions on a topic or a reply, reasons, confirmations. */
public class ForumDialogs {

    /** A sub-manager's powers (son_manager_power): deleting replies, banning. */
    public static final int POWER_DELETE = 1;
    public static final int POWER_BAN = 2;

    /** The reasons a manager (or a reporting user) picks from. */
    public static OptionDialog createOptionDialog(Context context) {
        // TopicActionHelper uses the same four reasons for a user's reports.
        return new OptionDialog(context, Arrays.asList("广告", "灌水", "人身攻击", "违规内容"), Arrays.asList(0, 0, 0, 0));
    }

    /** The author's own topic: edit (0) and delete (1); an activity can only be called off. */
    public static OptionDialog createSelfEditDialog(Context context, boolean isActivity) {
        return new OptionDialog(context, Arrays.asList("编辑", isActivity ? "取消活动" : "删除"), Arrays.asList(0, 1));
    }

    public static AlertDialog createConfirmDialog(Context context, String message, DialogInterface.OnClickListener onOk) {
        // Cancel only closes the dialog; onOk runs for the positive button.
        return DialogUtil.createBuilder(context).setMessage(message)
                .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, onOk).create();
    }

    /**
     * A manager's actions on a topic of the type flags (1 pinned, 4 not to be deleted, 8 essence,
     * 0x20 locked): pin (1), essence (2), recommend for the site's essence (3), delete (4), ban the
     * author or lift the ban (5), lock (7), edit (9).
     */
    public static OptionDialog createTieManagerDialog(Context context, String authorUid, int type, int authorIsBan,
                                                      boolean isForumManager, int power, int forumAuth) {
        // e.g. type 0x21 (pinned, locked) gives unpin, essence, recommend, delete topic, ban,
        // unlock and edit with actions 1, 2, 3, 4, 5, 7, 9; adding bit 4 (type 0x25) drops delete.
        List<String> labels = new ArrayList<>();
        List<Integer> actions = new ArrayList<>();
        add(labels, actions, (type & 1) > 0 ? "取消置顶" : "置顶", 1);
        add(labels, actions, (type & 8) > 0 ? "取消加精" : "加精", 2);
        add(labels, actions, "推荐到精华", 3);
        if ((type & 4) == 0) {
            add(labels, actions, "删除话题", 4);
        }
        // authorIsBan == 1 offers lifting the ban; any other value offers delete-and-ban, both
        // under action 5.
        add(labels, actions, authorIsBan == 1 ? "取消关小黑屋" : "删除并关小黑屋", 5);
        add(labels, actions, (type & 0x20) > 0 ? "解锁话题" : "锁定话题", 7);
        add(labels, actions, "编辑", 9);
        return new OptionDialog(context, labels, actions);
    }

    /**
     * Delete a reply (1), ban its author or lift the ban (2). power 0 is a full manager; otherwise
     * its bits say which of the two are offered.
     */
    public static OptionDialog createManagerDialog(Context context, int userIsBan, int power) {
        List<String> labels = new ArrayList<>();
        List<Integer> actions = new ArrayList<>();
        // e.g. power 2 offers only the ban line, power 3 offers both, and a power with neither
        // bit, such as 4, gives an empty dialog.
        if (power == 0 || (power & POWER_DELETE) != 0) {
            add(labels, actions, "删除回复", 1);
        }
        if (power == 0 || (power & POWER_BAN) != 0) {
            add(labels, actions, userIsBan == 1 ? "取消关小黑屋" : "删除并关小黑屋", 2);
        }
        return new OptionDialog(context, labels, actions);
    }

    /**
     * Adds to both lists at once so they keep the same length and stay in step.
     */
    private static void add(List<String> labels, List<Integer> actions, String label, int action) {
        labels.add(label);
        actions.add(action);
    }
}
