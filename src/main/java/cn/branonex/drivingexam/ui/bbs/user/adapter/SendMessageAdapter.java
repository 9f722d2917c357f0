/*
 * Binds the chat rows for messages the user has sent: the user's own avatar, the text, sending
 * progress, a resend button for failed messages and a time divider. The holder class is passed to
 * HolderAdapter, and populateHolder casts each item and holder before calling bindView. A resend
 * goes through ChatApi and updates the message's sending flag and status, then refreshes the list
 * with notifyDataSetChanged. Status "0" marks a failed message; "1" marks one that was sent or is
 * in flight. The owner provides currentUser and sendingTipView through the setters.
 */
package cn.branonex.drivingexam.ui.bbs.user.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.common.adapter.HolderAdapter;
import cn.branonex.common.annotation.LayoutId;
import cn.branonex.common.annotation.ViewId;
import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ChatApi;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.chelun.ChatMessage;
import cn.branonex.drivingexam.model.chelun.ApiResponse;
import cn.branonex.drivingexam.ui.bbs.user.PersonCenterActivity;
import cn.branonex.drivingexam.utils.DisplayOptionsUtils;
import cn.branonex.drivingexam.utils.ImageUrlBuilder;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.utils.HtmlTextUtils;
import cn.branonex.drivingexam.utils.DateFormatUtils;
import cn.branonex.drivingtest.utils.PackageUtils;

import com.c.a.a.b.c_2;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;

public class SendMessageAdapter extends HolderAdapter {
    /**
     * Its uid is the target passed to ChatApi.sendMessage and goes into the profile link. While it
     * is null, avatar taps do nothing.
     */
    private UserInfo currentUser;
    /**
     * Made visible after a successful resend if the list has rows; nothing here hides it again.
     */
    private View sendingTipView;

    public SendMessageAdapter(Context context) {
        super(context, SendMessageHolder.class);
    }


    @Override
    public void populateHolder(int position, View convertView, ViewGroup parent, Object item, Object holder) {
        this.bindView(position, convertView, parent, (ChatMessage) item, (SendMessageHolder) holder);
    }

    public void setSendingTipView(View sendingTipView) {
        this.sendingTipView = sendingTipView;
    }

    public void setCurrentUser(UserInfo currentUser) {
        this.currentUser = currentUser;
    }

    public void bindView(final int position, View view, ViewGroup viewGroup, final ChatMessage message, SendMessageHolder holder) {
        // Every row shows the avatar stored in UserManager, not one taken from the message.
        ImageLoader.getInstance().displayImage(ImageUrlBuilder.getSizedUrl(4, UserManager.getInstance().getString("avatar", null)), holder.avatarView, DisplayOptionsUtils.getDefaultOptions());
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentUser == null) {
                    return;
                }
                // Opens the profile for UserManager's uid; currentUser only has to be non-null
                // here.
                PersonCenterActivity.start(getContext(), UserManager.getInstance().getUid());
            }
        });
        holder.textView.setText(message.getMsg());
        if (message.isSending()) {
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }

        // Only failed messages show the resend button. The listener is rebound on each bind so
        // that it captures this row's position and message.
        if ("0".equals(message.getStatus())) {
            holder.resendButton.setVisibility(View.VISIBLE);
            holder.resendButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the first row resends in place. Other rows show a prompt to install
                    // another app, with a profile link when currentUser is set.
                    if (position == 0) {
                        resendMessage(message);
                    } else {
                        String url = null;
                        if (currentUser != null) {
                            url = "chelun://user/center/" + currentUser.getUid();
                        }
                        PackageUtils.enterChelunWithTip(((Activity) getContext()), "想与他畅快聊天，请下载安装驾考社区社交版车轮，一切精彩尽在车轮！", url);
                    }
                }
            });
        } else {
            holder.resendButton.setVisibility(View.GONE);
        }

        // The divider shows for the first row, or when this message's ctime exceeds the previous
        // row's by more than 300. For example, 1301 after 1000 gives 301 and shows the divider,
        // while 1300 gives exactly 300 and hides it.
        if (position == 0 || HtmlTextUtils.parseLong(message.getCtime()) - HtmlTextUtils.parseLong(((ChatMessage) getItem(position - 1)).getCtime()) > 300) {
            holder.dateDividingView.setVisibility(View.VISIBLE);
            holder.dateDividingView.setText(DateFormatUtils.formatChatTime(HtmlTextUtils.parseLong(message.getCtime())));
        } else {
            holder.dateDividingView.setVisibility(View.GONE);
        }


    }

    /**
     * onStart marks the message as sending with status "1". The refresh then shows the progress
     * bar and hides the resend button until a result arrives.
     */
    private void resendMessage(final ChatMessage message) {
        ChatApi.sendMessage(currentUser.getUid(), message.getMsg(), new c_2() {
            @Override
            public void onStart() {
                message.setSending(true);
                message.setStatus("1");
                notifyDataSetChanged();
            }

            @Override
            public void onSuccess(Object resultBody) {
                handleSendResult((ApiResponse) resultBody);
            }

            public void handleSendResult(ApiResponse apiResponse) {
                // A code other than 1 shows the server message and marks the message as failed.
                if (apiResponse.getCode() != 1) {
                    // A refused send can be tried again, as after a network failure.
                    ToastUtils.showToast(getContext(), apiResponse.getMsg());
                    message.setSending(false);
                    message.setStatus("0");
                    notifyDataSetChanged();
                    return;
                }

                // On success the sending flag is cleared and status "1" stays, so the row shows
                // neither progress nor resend.
                message.setSending(false);
                message.setStatus("1");
                notifyDataSetChanged();
                // The tip appears only when a view was supplied and the adapter has at least one
                // row.
                if (sendingTipView != null) {
                    if (getCount() > 0) {
                        sendingTipView.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                ToastUtils.showToast(getContext(), "网络不给力");
                message.setSending(false);
                message.setStatus("0");
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Each field is matched to the view whose id is given in its annotation, inside the layout
     * named by LayoutId.
     */
    @LayoutId(value = R.layout.row_chatting_send_item_text)
    public static class SendMessageHolder {
        @ViewId(value = R.id.chatting_row_date_dividing)
        public TextView dateDividingView;
        @ViewId(value = R.id.chatting_row_avatar)
        public ImageView avatarView;
        @ViewId(value = R.id.chatting_row_text)
        public TextView textView;
        @ViewId(value = R.id.chatting_row_resend_btn)
        public ImageView resendButton;
        @ViewId(value = R.id.chatting_row_progressbar)
        public View progressBar;
    }
}
