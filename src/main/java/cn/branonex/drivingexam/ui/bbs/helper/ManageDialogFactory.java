package cn.branonex.drivingexam.ui.bbs.helper;

import android.content.Context;

import cn.branonex.drivingexam.widget.dialog.ActionDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dialogs of a forum manager acting on a reply. */
public class ManageDialogFactory {

    public static final int ACTION_DELETE = 1;
    public static final int ACTION_BAN = 2;
    /** A sub-manager's powers (son_manager_power): deleting replies, banning. */
    public static final int POWER_DELETE = 1;
    public static final int POWER_BAN = 2;

    /**
     * Delete (1) and ban or lift the ban (2) of the reply's author. power 0 is a full manager;
     * otherwise the bits of power say which of the two are offered.
     */
    public static ActionDialog createManageDialog(Context context, int isBan, int power) {
        List<String> labels = new ArrayList<>();
        List<Integer> actions = new ArrayList<>();
        if (power == 0 || (power & POWER_DELETE) != 0) {
            labels.add("删除回复");
            actions.add(ACTION_DELETE);
        }
        if (power == 0 || (power & POWER_BAN) != 0) {
            labels.add(isBan == 1 ? "取消关小黑屋" : "删除并关小黑屋");
            actions.add(ACTION_BAN);
        }
        return new ActionDialog(context, labels, actions);
    }

    /** The reasons a manager gives for deleting or banning. */
    public static ActionDialog createReasonDialog(Context context) {
        List<String> reasons = Arrays.asList("广告", "灌水", "人身攻击", "违规内容");
        return new ActionDialog(context, reasons, Arrays.asList(0, 0, 0, 0));
    }
}
