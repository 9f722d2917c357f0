/*
 * Reuses ForumReplyAdapter's reply rows for one topic and narrows its click callbacks to praise,
 * delete and manage. The constructor installs a reply listener that hides each row's replyView on
 * bind, ignores reply and image taps, and forwards the remaining three to the
 * OnCommentClickListener, if one is set. setComments replaces the superclass item list in place,
 * merges the user map, and notifies.
 */
package cn.branonex.drivingexam.adapter;

import android.content.Context;
import android.view.View;

import cn.branonex.drivingexam.model.chelun.ReplyToMeModel;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;
import cn.branonex.drivingexam.ui.bbs.forum.adapter.ForumReplyAdapter;
import cn.branonex.drivingexam.ui.bbs.forum.adapter.ReplyItemProvider;

import java.util.List;
import java.util.Map;

/** The selected (most liked) comments of an article, drawn as reply rows without their floors. */
public class SelectedCommentsAdapter extends ForumReplyAdapter {

    public interface OnCommentClickListener {
        void onPraiseClick(View view, ReplyToMeModel model);

        void onDeleteClick(View view, ReplyToMeModel model, UserInfo user);

        void onManageClick(View view, ReplyToMeModel model, UserInfo user);
    }

    /**
     * This may be null until setOnCommentClickListener is called; every forwarder checks it, so
     * taps made earlier are dropped.
     */
    private OnCommentClickListener listener;

    public SelectedCommentsAdapter(Context context, ForumTopicModel topic) {
        super(context);
        setTopic(topic);
        // This is installed once, in the constructor, so a later call to setOnReplyClickListener
        // would replace the forwarding and the replyView hiding together.
        setOnReplyClickListener(new ReplyItemProvider.OnReplyClickListener() {
            @Override
            public void onBind(ReplyToMeModel model, ReplyItemProvider.ViewHolder holder) {
                // This runs on every bind, so a recycled row never shows its replyView here.
                holder.replyView.setVisibility(View.GONE);
            }

            @Override
            public void onReplyClick(View view, ReplyToMeModel model) {
            }

            @Override
            public void onPraiseClick(View view, ReplyToMeModel model) {
                if (listener != null) {
                    listener.onPraiseClick(view, model);
                }
            }

            @Override
            public void onDeleteClick(View view, ReplyToMeModel model, UserInfo user) {
                if (listener != null) {
                    listener.onDeleteClick(view, model, user);
                }
            }

            @Override
            public void onImageClick(int index, ReplyItemProvider.ViewHolder holder, ReplyToMeModel model) {
            }

            @Override
            public void onManageClick(View view, ReplyToMeModel model, UserInfo user) {
                if (listener != null) {
                    listener.onManageClick(view, model, user);
                }
            }
        });
    }

    /**
     * Callers are expected to pass non-null replies; only users is allowed to be null.
     */
    public void setComments(List<ReplyToMeModel> replies, Map<String, UserInfo> users) {
        getItems().clear();
        getItems().addAll(replies);
        // A null users map is skipped, so users merged earlier stay and nothing is cleared.
        if (users != null) {
            putUsers(users);
        }
        notifyDataSetChanged();
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.listener = listener;
    }

    /** The comments shown; callers may remove from it and then notify. */
    public List<ReplyToMeModel> getComments() {
        return getItems();
    }
}
