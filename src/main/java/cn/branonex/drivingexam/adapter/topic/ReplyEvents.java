/*
 * Declares the callbacks NewReplyAdapter forwards from its rows, and the holder type it creates
 * for every row so a listener can reach that row's reply view. Positions passed are found by
 * NewReplyAdapter: 1 and up for a floor, -1 when no floor holds the reply. onClickMainItem instead
 * gets the provider's image index.
 */
package cn.branonex.drivingexam.adapter.topic;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingexam.model.chelun.ReplyToMeModel;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.wzsearch.model.forum.Floors;

/** What the floor list (NewReplyAdapter) tells its screen; positions are adapter positions. */
public class ReplyEvents {

    public interface ItemClickListener {
        void onItemClick(ReplyToMeModel m, int position);
    }

    public interface Listener {
        /** A row was drawn; its reply view is the screen's to wire. */
        void updateData(ReplyToMeModel m, Holder holder);

        void onClickReply(View view, ReplyToMeModel m, int position);

        void onClickCaiNa(View view, ReplyToMeModel m, Floors floor);

        void onClickGood(View view, ReplyToMeModel m, int index);

        void onClickDelete(View view, ReplyToMeModel m, UserInfo user, int position);

        void onClickMainItem(int position, Holder holder, ReplyToMeModel m);

        void onClickMananger(View view, ReplyToMeModel m, UserInfo user);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        /**
         * Set from the provider's holder just before updateData, so it points at the reply view of
         * the row last drawn in this holder.
         */
        public View replyView;

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
