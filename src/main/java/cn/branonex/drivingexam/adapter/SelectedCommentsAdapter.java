package cn.branonex.drivingexam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.branonex.drivingexam.model.chelun.ReplyToMeModel;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;
import cn.branonex.drivingexam.ui.bbs.forum.adapter.ReplyItemProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The selected (most liked) comments of an article, drawn as reply rows without their floors. */
public class SelectedCommentsAdapter extends BaseAdapter {

    public interface OnCommentClickListener {
        void onPraiseClick(View view, ReplyToMeModel model);

        void onDeleteClick(View view, ReplyToMeModel model, UserInfo user);

        void onManageClick(View view, ReplyToMeModel model, UserInfo user);
    }

    private final List<ReplyToMeModel> comments = new ArrayList<>();
    private final ReplyItemProvider provider;
    private OnCommentClickListener listener;

    public SelectedCommentsAdapter(Context context, ForumTopicModel topic) {
        provider = new ReplyItemProvider(context);
        provider.setTopic(topic);
        provider.setListener(new ReplyItemProvider.OnReplyClickListener() {
            @Override
            public void onBind(ReplyToMeModel model, ReplyItemProvider.ViewHolder holder) {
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

    public void setComments(List<ReplyToMeModel> replies, Map<String, UserInfo> users) {
        comments.clear();
        comments.addAll(replies);
        if (users != null) {
            provider.putUsers(users);
        }
        notifyDataSetChanged();
    }

    public void setOnCommentClickListener(OnCommentClickListener listener) {
        this.listener = listener;
    }

    /** The comments shown; callers may remove from it and then notify. */
    public List<ReplyToMeModel> getComments() {
        return comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public ReplyToMeModel getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return provider.getView(comments.get(position), convertView, parent);
    }
}
