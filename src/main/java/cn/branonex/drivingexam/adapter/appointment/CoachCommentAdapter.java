/*
 * A ListView adapter over a coach's learner comments. Each row shows nick, star rating, content
 * and the creation time formatted as a date. setContents replaces the list and addAll appends to
 * it, but neither notifies, so callers call notifyDataSetChanged.
 */
package cn.branonex.drivingexam.adapter.appointment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.utils.DateFormatUtils;
import cn.branonex.supercoach.jsonbean.LearnerNewComment;

import java.util.ArrayList;
import java.util.List;

/** Learners' comments on a coach: who, stars, text and date. */
public class CoachCommentAdapter extends BaseAdapter {

    private final Context context;
    private final List<LearnerNewComment.InfolistBean> comments = new ArrayList<>();

    public CoachCommentAdapter(Context context) {
        this.context = context;
    }

    public void setContents(List<LearnerNewComment.InfolistBean> rows) {
        comments.clear();
        comments.addAll(rows);
    }

    public void addAll(List<LearnerNewComment.InfolistBean> rows) {
        comments.addAll(rows);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public LearnerNewComment.InfolistBean getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        // Recycled rows are reused as they are; all four views are overwritten below, so nothing
        // from the previous comment shows.
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_coach_comment, parent, false);
        }
        LearnerNewComment.InfolistBean comment = getItem(position);
        ((TextView) row.findViewById(R.id.comment_nick)).setText(comment.getNick());
        ((RatingBar) row.findViewById(R.id.comment_stars)).setRating(comment.getStars());
        ((TextView) row.findViewById(R.id.comment_content)).setText(comment.getContent());
        ((TextView) row.findViewById(R.id.comment_time)).setText(DateFormatUtils.format(comment.getCtime(), "yyyy-MM-dd"));
        return row;
    }
}
