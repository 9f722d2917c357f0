/*
 * Fills the shared reply list with floors. Each row is a Floors entry whose ground pid names the
 * reply drawn and whose list of pids names the replies nested under it. All of these are resolved
 * from one map of replies keyed by pid. The provider's callbacks are forwarded to a
 * ReplyEvents.Listener, with the floor's adapter position found by scanning the floors for the
 * reply's pid. Floors and replies are added separately and neither add notifies, so callers notify
 * once both are in.
 */
package cn.branonex.drivingexam.adapter.topic;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingexam.model.chelun.ReplyToMeModel;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.ui.bbs.forum.adapter.ReplyItemProvider;
import cn.branonex.wzsearch.model.forum.Floors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A topic's replies as floors: each floor is a reply to the topic (its ground) with the replies
 * under it, all looked up by pid in the reply map. Callers change getFloors and getReplyMap
 * directly and then notify.
 */
public class NewReplyAdapter extends BaseReplyAdapter {

    /**
     * The rows in display order; floor i sits at adapter position i + 1.
     */
    private final List<Floors> floors = new ArrayList<>();
    /**
     * Every reply a floor may name, keyed by pid. A floor whose ground pid is missing here yields
     * a null reply and is drawn as the placeholder.
     */
    private final Map<String, ReplyToMeModel> replies = new HashMap<>();
    private ReplyEvents.Listener events;
    private ReplyEvents.ItemClickListener itemClickListener;

    public NewReplyAdapter(Context context, int toolbarHeight, int sendBarHeight) {
        super(context, toolbarHeight, sendBarHeight);
        // The listener calls events directly, so setEventListener must come before the first row
        // is drawn or clicked.
        provider.setListener(new ReplyItemProvider.OnReplyClickListener() {
            @Override
            public void onBind(ReplyToMeModel model, ReplyItemProvider.ViewHolder holder) {
                // createRowHolder always makes a ReplyEvents.Holder, so this cast holds for every
                // row being drawn.
                ReplyEvents.Holder row = (ReplyEvents.Holder) binding;
                row.replyView = holder.replyView;
                events.updateData(model, row);
            }

            @Override
            public void onReplyClick(View view, ReplyToMeModel model) {
                // The position is that of the floor holding the reply, whether as its ground or
                // nested under it, and -1 when no floor names its pid.
                events.onClickReply(view, model, positionOf(model));
            }

            @Override
            public void onPraiseClick(View view, ReplyToMeModel model) {
                events.onClickGood(view, model, positionOf(model));
            }

            @Override
            public void onDeleteClick(View view, ReplyToMeModel model, UserInfo user) {
                events.onClickDelete(view, model, user, positionOf(model));
            }

            @Override
            public void onImageClick(int index, ReplyItemProvider.ViewHolder holder, ReplyToMeModel model) {
                // The provider's holder is turned back into the adapter holder recorded when the
                // row was bound.
                events.onClickMainItem(index, (ReplyEvents.Holder) holderOf(holder), model);
            }

            @Override
            public void onManageClick(View view, ReplyToMeModel model, UserInfo user) {
                events.onClickMananger(view, model, user);
            }
        });
    }

    public void setEventListener(ReplyEvents.Listener events) {
        this.events = events;
    }

    public void setItemClickListener(ReplyEvents.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public List<Floors> getFloors() {
        return floors;
    }

    public Floors getFloor(int index) {
        return floors.get(index);
    }

    public void addFloors(List<Floors> more) {
        floors.addAll(more);
    }

    public Map<String, ReplyToMeModel> getReplyMap() {
        return replies;
    }

    /** The replies the floors name. */
    public void addReplies(List<ReplyToMeModel> more) {
        for (ReplyToMeModel reply : more) {
            // A later reply with the same pid replaces the earlier one.
            replies.put(reply.getPid(), reply);
        }
    }

    public void clearFloors() {
        // Both collections are emptied together, so a new floor cannot pick up an old reply with
        // the same pid. restart then brings the footer back and redraws.
        floors.clear();
        replies.clear();
        restart();
    }

    /** Whether the first floor, the adopted answer, stays above the newest floors. */
    public boolean isReverseOrder() {
        // Only the first floor is looked at. The result is true when its ground reply is known and
        // has good answer 1, and false for an empty list or an unknown ground.
        ReplyToMeModel first = floors.isEmpty() ? null : replies.get(floors.get(0).getGround());
        return first != null && first.getGood_answer() == 1;
    }

    /** The adapter position of the floor that holds the reply; -1 when none does. */
    private int positionOf(ReplyToMeModel reply) {
        for (int i = 0; i < floors.size(); i++) {
            Floors floor = floors.get(i);
            // A floor matches on its ground pid or any nested pid. For example, floors [ground p1]
            // and [ground p2, list p5] with reply p5 give position 2.
            if (reply.getPid().equals(floor.getGround()) || floor.getList() != null && floor.getList().contains(reply.getPid())) {
                return i + 1;
            }
        }
        return -1;
    }

    @Override
    int rowCount() {
        return floors.size();
    }

    @Override
    Object row(int index) {
        return floors.get(index);
    }

    /** The ground reply of a floor, with the floor's other replies put under it. */
    @Override
    ReplyToMeModel replyOf(Object row) {
        Floors floor = (Floors) row;
        ReplyToMeModel ground = replies.get(floor.getGround());
        if (ground != null) {
            // Resolving a row also rewrites the ground's floors link and the floor's
            // list_real_data from the current map. Both getItemViewType and onBindViewHolder ask
            // for it.
            ground.floors = floor;
            floor.list_real_data = new ArrayList<>();
            // A null pid list counts as empty, and pids not in the map are skipped. For example,
            // list [p5, p9] with only p5 known gives list_real_data [reply p5].
            for (String pid : floor.getList() == null ? new ArrayList<String>() : floor.getList()) {
                if (replies.containsKey(pid)) {
                    floor.list_real_data.add(replies.get(pid));
                }
            }
        }
        return ground;
    }

    @Override
    RecyclerView.ViewHolder createRowHolder(FrameLayout container) {
        return new ReplyEvents.Holder(container);
    }

    @Override
    void onRowClick(ReplyToMeModel reply, RecyclerView.ViewHolder holder) {
        if (itemClickListener != null) {
            // The position is read at click time, so it reflects moves made since the bind.
            itemClickListener.onItemClick(reply, holder.getAdapterPosition());
        }
    }

    @Override
    void onAdopt(View view, ReplyToMeModel reply) {
        int position = positionOf(reply);
        // The floor passed on is the one holding the reply, or null when no floor names it.
        events.onClickCaiNa(view, reply, position > 0 ? floors.get(position - 1) : null);
    }

    @Override
    String emptyText() {
        return "还没有回复，快来抢沙发";
    }
}
