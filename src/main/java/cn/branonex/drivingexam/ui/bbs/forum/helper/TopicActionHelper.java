/*
 * Shows the report and reply dialogs for a topic screen and sends reports through ChatApi. A
 * single dialog field means each new dialog first closes the one shown before. release dismisses
 * whatever is still open, e.g. when the screen goes away.
 */
package cn.branonex.drivingexam.ui.bbs.forum.helper;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import cn.branonex.drivingexam.api.ChatApi;
import cn.branonex.drivingexam.model.chelun.ApiResponse;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;
import cn.branonex.drivingexam.ui.bbs.helper.ForumDialogs;
import cn.branonex.drivingexam.utils.LoginChecker;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.widget.dialog.OptionDialog;

import com.c.a.a.b.c_2;

/** A topic page's actions that need no list: reporting the topic or a reply, the reply options. */
public class TopicActionHelper {

    public interface ReplyCallback {
        void reply();
    }

    private final Activity activity;
    private Dialog dialog;

    public TopicActionHelper(Activity activity) {
        this.activity = activity;
    }

    /** Reports the topic tid, or its reply pid (may be null); with no reason, the user picks one first. */
    public void reportTopic(String reason, final String tid, final String pid) {
        // Stops without reporting when checkLogin returns false.
        if (!LoginChecker.checkLogin(activity)) {
            return;
        }
        if (reason == null) {
            final OptionDialog reasons = ForumDialogs.createOptionDialog(activity);
            reasons.setHint("请选择举报的原因");
            // The picked reason's text feeds a second call, which passes the reason test and
            // sends; the login check runs again in that call.
            reasons.setOnSelectListener(selected -> {
                reasons.dismiss();
                reportTopic(reasons.getInputText(selected), tid, pid);
            });
            show(reasons);
            return;
        }
        ChatApi.reportTopic(activity, tid, pid, reason, new c_2<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {
                // Code 1 shows the success toast; any other code shows the server's msg.
                ToastUtils.show(result.getCode() == 1 ? "举报成功" : result.getMsg());
            }
        });
    }

    /** Offers a reply to the topic: type 1 heads the sheet with its title, 2 with the forum's name. */
    public void showReplyOptions(ForumTopicModel topic, int type, String forumName, final ReplyCallback callback) {
        // Any type other than 1 uses forumName. The single item calls reply(), and which is always
        // 0.
        show(new AlertDialog.Builder(activity).setTitle(type == 1 ? topic.getTitle() : forumName)
                .setItems(new String[]{"回复楼主"}, (d, which) -> callback.reply()).create());
    }

    private void show(Dialog next) {
        release();
        dialog = next;
        dialog.show();
    }

    public void release() {
        // Dismisses only a dialog that is still showing; the field keeps its reference until the
        // next show replaces it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
