/*
 * Fills the shared reply list with a flat list of replies, one row each. A reply whose pid is "-2"
 * stands for the placeholder row. The provider's callbacks are forwarded to a TieEvents.Listener
 * without positions, and row taps go to an optional ItemClickListener. reqType only changes the
 * placeholder's text, and appendReplies does not notify, so callers notify after adding.
 */
package cn.branonex.drivingexam.adapter.topic;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingexam.model.chelun.ReplyToMeModel;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.ui.bbs.forum.adapter.ReplyItemProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic's replies one after another, each with the reply it quotes; callers change getReplies
 * directly and then notify. With request type 2 it holds only the topic author's replies.
 */
public class TieAdapter extends BaseReplyAdapter {

    /**
     * The rows in display order; reply i sits at adapter position i + 1, as indexOf computes.
     */
    private final List<ReplyToMeModel> replies = new ArrayList<>();
    private TieEvents.Listener events;
    private TieEvents.ItemClickListener itemClickListener;
    /**
     * Starts at 1; only the value 2 changes anything here (see emptyText).
     */
    private int reqType = 1;

    public TieAdapter(Context context, int toolbarHeight, int sendBarHeight) {
        super(context, toolbarHeight, sendBarHeight);
        // The listener calls events directly, so setEventListener must come before the first row
        // is drawn or clicked.
        provider.setListener(new ReplyItemProvider.OnReplyClickListener() {
            @Override
            public void onBind(ReplyToMeModel model, ReplyItemProvider.ViewHolder holder) {
                // createRowHolder always makes a TieEvents.Holder, so this cast holds for every
                // row being drawn.
                TieEvents.Holder row = (TieEvents.Holder) binding;
                row.replyView = holder.replyView;
                events.updateData(model, row);
            }

            @Override
            public void onReplyClick(View view, ReplyToMeModel model) {
                events.onClickReply(view, model);
            }

            @Override
            public void onPraiseClick(View view, ReplyToMeModel model) {
                events.onClickGood(view, model);
            }

            @Override
            public void onDeleteClick(View view, ReplyToMeModel model, UserInfo user) {
                events.onClickDelete(view, model, user);
            }

            @Override
            public void onImageClick(int index, ReplyItemProvider.ViewHolder holder, ReplyToMeModel model) {
                events.onClickMainItem(index, (TieEvents.Holder) holderOf(holder), model);
            }

            @Override
            public void onManageClick(View view, ReplyToMeModel model, UserInfo user) {
                events.onClickMananger(view, model, user);
            }
        });
    }

    public void setEventListener(TieEvents.Listener events) {
        this.events = events;
    }

    public void setItemClickListener(TieEvents.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /** 1 all replies, 2 the topic author's only. */
    public void setReqType(int reqType) {
        this.reqType = reqType;
    }

    public List<ReplyToMeModel> getReplies() {
        return replies;
    }

    public void appendReplies(List<ReplyToMeModel> more) {
        replies.addAll(more);
    }

    public void clearReplies() {
        replies.clear();
        restart();
    }

    public int getReplyCount() {
        return replies.size();
    }

    public ReplyToMeModel getReply(int index) {
        return replies.get(index);
    }

    /** The adapter position of the reply; 0 (the head view) when it is not listed. */
    public int indexOf(ReplyToMeModel reply) {
        // List.indexOf matches by equals and gives -1 when absent. So the third reply gives 3, and
        // an unlisted reply gives 0.
        return replies.indexOf(reply) + 1;
    }

    @Override
    int rowCount() {
        return replies.size();
    }

    @Override
    Object row(int index) {
        return replies.get(index);
    }

    @Override
    ReplyToMeModel replyOf(Object row) {
        ReplyToMeModel reply = (ReplyToMeModel) row;
        // The constant is compared first, so a reply with a null pid counts as a real reply.
        return "-2".equals(reply.getPid()) ? null : reply;
    }

    @Override
    RecyclerView.ViewHolder createRowHolder(FrameLayout container) {
        return new TieEvents.Holder(container);
    }

    @Override
    void onRowClick(ReplyToMeModel reply, RecyclerView.ViewHolder holder) {
        if (itemClickListener != null) {
            // Unlike the floor list, no position is passed, and the listener is optional.
            itemClickListener.onItemClick(reply);
        }
    }

    @Override
    void onAdopt(View view, ReplyToMeModel reply) {
        events.onClickCaiNa(view, reply);
    }

    @Override
    String emptyText() {
        // Any reqType other than 2 shows the same text as NewReplyAdapter.
        return reqType == 2 ? "楼主还没有回复" : "还没有回复，快来抢沙发";
    }
}
