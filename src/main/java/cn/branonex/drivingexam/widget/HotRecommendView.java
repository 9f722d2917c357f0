/*
 * Fetches the hot picks for an article on demand and rebuilds its rows from the reply. The view
 * starts hidden, and load queues a request tagged with the article id. The response listener
 * clears the old rows. It then either hides the view or shows a heading and one clickable title
 * per article.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.model.Information;
import cn.branonex.drivingexam.model.response.ListResponse;
import cn.branonex.drivingexam.ui.bbs.InformationDetailActivity;

import com.android.volley.extend.ResponseListener;

/** The hot picks under an article: other articles' titles, each opening its article. */
public class HotRecommendView extends LinearLayout {

    public HotRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public void load(String infoId) {
        ApiRequests.addToRequestQueue(ApiRequests.hotInformation(infoId, new ResponseListener<ListResponse<Information>>() {
            @Override
            public void onResponse(ListResponse<Information> response) {
                removeAllViews();
                // A reply with code 1 and a non-empty list is the only one that shows anything;
                // any other reply leaves the view gone and empty.
                if (response.getCode() != 1 || response.getData() == null || response.getData().isEmpty()) {
                    setVisibility(GONE);
                    return;
                }
                setVisibility(VISIBLE);
                // This is 12 dp in pixels, for example 36 px at density 3; each row uses half of
                // it above and below.
                int padding = (int) (12 * getResources().getDisplayMetrics().density);
                TextView heading = new TextView(getContext());
                heading.setText(R.string.hot_recommend);
                heading.setPadding(padding, padding, padding, 0);
                addView(heading);
                for (final Information info : response.getData()) {
                    TextView row = new TextView(getContext());
                    row.setText(info.getTitle());
                    row.setTextColor(getResources().getColor(R.color.font_dark_title));
                    row.setPadding(padding, padding / 2, padding, padding / 2);
                    // Each row captures its own article, so a click opens the detail of the
                    // article that row shows.
                    row.setOnClickListener(v -> InformationDetailActivity.start(getContext(), info.articleid, null));
                    addView(row);
                }
            }
        }), "hot information " + infoId);
    }
}
