/*
 * Declares the callbacks TieAdapter forwards from its rows, and the holder type it creates for
 * each row. Unlike ReplyEvents, no call carries a row position; onClickMainItem's first argument
 * is the provider's image index.
 */
package cn.branonex.drivingexam.adapter.topic;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingexam.model.chelun.ReplyToMeModel;
import cn.branonex.drivingexam.model.chelun.UserInfo;

/** What the flat reply list (TieAdapter) tells its screen. */
public class TieEvents {

    public interface ItemClickListener {
        void onItemClick(ReplyToMeModel m);
    }

    public interface Listener {
        /** A row was drawn; its reply view is the screen's to wire. */
        void updateData(ReplyToMeModel m, Holder holder);

        void onClickMananger(View view, ReplyToMeModel m, UserInfo user);

        void onClickReply(View view, ReplyToMeModel m);

        void onClickCaiNa(View view, ReplyToMeModel m);

        void onClickGood(View view, ReplyToMeModel m);

        void onClickDelete(View view, ReplyToMeModel m, UserInfo user);

        void onClickMainItem(int position, Holder holder, ReplyToMeModel m);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        /**
         * Filled in just before updateData with the reply view of the row being drawn in this
         * holder.
         */
        public View replyView;

        public Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
