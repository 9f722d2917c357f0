/*
 * bindTopic builds a fresh adapter for the topic, watches it, then queues a request for the
 * topic's selected replies. When a good response arrives the adapter takes its posts and users,
 * and the adapter's change notice makes showRows rebuild every child from scratch. The view stays
 * GONE from construction until such a rebuild finds at least one row.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.adapter.SelectedCommentsAdapter;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.model.chelun.ReplyListResponse;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;

import com.android.volley.extend.ResponseListener;

/**
 * The selected comments of an article's topic under a heading, loaded from the server; shown
 * only while there are some. Its rows follow its adapter.
 */
public class SelectedCommentsView extends LinearLayout {

    /**
     * Null until bindTopic runs, so getAdapter returns null before then.
     */
    private SelectedCommentsAdapter adapter;

    public SelectedCommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public SelectedCommentsAdapter getAdapter() {
        return adapter;
    }

    public void bindTopic(ForumTopicModel topic, String tid) {
        adapter = new SelectedCommentsAdapter(getContext(), topic);
        // showRows runs only on the adapter's onChanged, so rows appear only when setComments, or
        // anything else, notifies this observer.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showRows();
            }
        });
        ApiRequests.addToRequestQueue(ApiRequests.selectedReplies(tid, new ResponseListener<ReplyListResponse>() {
            @Override
            public void onResponse(ReplyListResponse response) {
                // Only code 1 with non-null data and a non-null post list is used; any other
                // response leaves the view as it was, hidden if it had no rows.
                if (response.getCode() == 1 && response.getData() != null && response.getData().getPost() != null) {
                    adapter.setComments(response.getData().getPost(), response.getData().getUser());
                }
            }
        }), "selected comments " + tid);
    }

    private void showRows() {
        // Rebuilt whole on each change, so repeated notices never duplicate the heading or the
        // rows.
        removeAllViews();
        setVisibility(adapter.getCount() > 0 ? VISIBLE : GONE);
        if (adapter.getCount() == 0) {
            return;
        }
        TextView heading = new TextView(getContext());
        heading.setText(R.string.selected_comments);
        // 12 dp in pixels, e.g. 36 px at density 3; the bottom padding is 0 so the first row sits
        // right under the heading.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        heading.setPadding(padding, padding, padding, 0);
        addView(heading);
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convertView is passed, so each row is a new view from the adapter.
            addView(adapter.getView(i, null, this));
        }
    }
}
