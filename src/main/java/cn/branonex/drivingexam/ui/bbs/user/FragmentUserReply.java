/*
 * Fills the user list with the replies a user has written. load sends one userReplies request and
 * passes the answer's remind list to show, or its message to failed. Each row takes its title from
 * the reply's content and its text from the topic it answers, and opens that reply's topic.
 */
package cn.branonex.drivingexam.ui.bbs.user;

import android.text.TextUtils;

import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.model.chelun.ReplyListResponse;
import cn.branonex.drivingexam.model.chelun.ReplyMeMsgModel;
import cn.branonex.drivingexam.utils.HtmlTextUtils;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;

/** A user's replies, newest first, each with the topic it answers. */
public class FragmentUserReply extends BaseUserTopicFragment<ReplyMeMsgModel> {

    public static FragmentUserReply newInstance(String uid) {
        return withUid(new FragmentUserReply(), uid);
    }

    @Override
    protected void load(String uid) {
        ApiRequests.addToRequestQueue(ApiRequests.userReplies(uid, 0, 50, new ResponseListener<ReplyListResponse>() {
            @Override
            public void onResponse(ReplyListResponse response) {
                // A code other than 1, or missing data, counts as refused.
                if (response.getCode() != 1 || response.getData() == null) {
                    failed(response.getMsg());
                    return;
                }
                show(response.getData().getRemind());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                failed("网络异常");
            }
        }), "user replies " + uid);
    }

    @Override
    protected CharSequence title(ReplyMeMsgModel reminder) {
        return reminder.getPost().getContent();
    }

    @Override
    protected CharSequence text(ReplyMeMsgModel reminder) {
        // A reply without a topic gets an empty second line.
        if (reminder.getTopic() == null) {
            return "";
        }
        String title = reminder.getTopic().getTitle();
        // Uses the topic's title when it has one; otherwise uses its content, reduced to plain
        // text by HtmlTextUtils.
        return "回复话题：" + (TextUtils.isEmpty(title) ? HtmlTextUtils.toPlainText(reminder.getTopic().getContent()) : title);
    }

    @Override
    protected String tid(ReplyMeMsgModel reminder) {
        return reminder.getPost().getTid();
    }

    @Override
    protected String empty() {
        return "还没有回复过";
    }
}
