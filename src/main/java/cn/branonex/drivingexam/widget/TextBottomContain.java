/*
 * bind draws the count and the liked icon from a topic and keeps that topic for the like tap. zan
 * and cancelZan send the request, and the shared handler applies a taken result in this order: it
 * moves the count by one, sets is_admire, tells the listener, redraws, posts the event, then
 * reports to the optional callback. The topic model is changed in place, so every holder of that
 * object sees the new values.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ChatApi;
import cn.branonex.drivingexam.event.ZanChangedEvent;
import cn.branonex.drivingexam.model.chelun.ApiResponse;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;
import cn.branonex.drivingexam.utils.HtmlTextUtils;
import cn.branonex.drivingexam.utils.LoginChecker;
import cn.branonex.drivingexam.utils.ToastUtils;

import com.c.a.a.b.c_2;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

/**
 * The bar under a topic: its likes (a tap likes it or takes the like back), reply, and the more
 * view that the screen wires (manage, edit or report). The listener hears each like that the
 * server took, with the new count; other screens hear it as a ZanChangedEvent.
 */
public class TextBottomContain extends LinearLayout {

    public interface HeadViewListener {
        void zanOrCancelZan(boolean isZan, String admires);

        void onReply();
    }

    /** Whether the server took the like (or its taking back). */
    public interface ZanCallback {
        void onZan(boolean isZan);
    }

    private final TextView zanView;
    private final View managerView;
    /**
     * Null until bind runs; taps on the like view do nothing before then.
     */
    private ForumTopicModel topic;
    private HeadViewListener listener;

    public TextBottomContain(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_text_bottom_contain, this, true);
        zanView = findViewById(R.id.bottom_zan);
        managerView = findViewById(R.id.bottom_more);
        zanView.setOnClickListener(v -> {
            // The tap is ignored when there is no topic or when checkLogin returns false.
            if (topic != null && LoginChecker.checkLogin(getContext())) {
                // is_admire 1 means already liked, so the tap takes the like back; any other value
                // likes it.
                if (topic.getIs_admire() == 1) {
                    cancelZan(topic, null);
                } else {
                    zan(topic, null);
                }
            }
        });
        findViewById(R.id.bottom_reply).setOnClickListener(v -> {
            if (listener != null) {
                listener.onReply();
            }
        });
    }

    public View getManagerView() {
        return managerView;
    }

    public void setOnHeadViewListener(HeadViewListener listener) {
        this.listener = listener;
    }

    public void bind(ForumTopicModel topic) {
        this.topic = topic;
        zanView.setText(HtmlTextUtils.formatCount(topic.getAdmires()));
        zanView.setCompoundDrawablesWithIntrinsicBounds(topic.getIs_admire() == 1
                ? R.drawable.topic_zan_on : R.drawable.topic_zan_off, 0, 0, 0);
    }

    /**
     * Callable from outside the tap with any topic; callback may be null, and on a taken result
     * the bar is redrawn with the given topic.
     */
    public void zan(ForumTopicModel topic, ZanCallback callback) {
        ChatApi.admireTopic(getContext(), topic.getTid(), handler(topic, true, callback));
    }

    public void cancelZan(ForumTopicModel topic, ZanCallback callback) {
        ChatApi.cancelAdmireTopic(getContext(), topic.getTid(), handler(topic, false, callback));
    }

    private c_2<ApiResponse> handler(final ForumTopicModel topic, final boolean zan, final ZanCallback callback) {
        return new c_2<ApiResponse>() {
            @Override
            public void onSuccess(ApiResponse result) {
                boolean taken = result.getCode() == 1;
                if (taken) {
                    // The count is the topic's current admires moved by one and never below 0: "5"
                    // liked gives "6", "0" taken back stays "0".
                    String admires = String.valueOf(Math.max(0, HtmlTextUtils.toInt(topic.getAdmires()) + (zan ? 1 : -1)));
                    topic.setIs_admire(zan ? 1 : 0);
                    topic.setAdmires(admires);
                    if (listener != null) {
                        listener.zanOrCancelZan(zan, admires);
                    }
                    // bind also makes this topic the one the like tap uses from now on.
                    bind(topic);
                    EventBus.getDefault().post(new ZanChangedEvent(getContext(), topic.getTid(), zan));
                } else {
                    ToastUtils.show(result.getMsg());
                }
                // The callback hears every successful response, with false when the code was not
                // 1.
                if (callback != null) {
                    callback.onZan(taken);
                }
            }

            @Override
            public void onFailure(int status, Header[] headers, String body, Throwable error) {
                // A failed request always reports false and changes neither the topic nor the bar.
                super.onFailure(status, headers, body, error);
                if (callback != null) {
                    callback.onZan(false);
                }
            }
        };
    }
}
