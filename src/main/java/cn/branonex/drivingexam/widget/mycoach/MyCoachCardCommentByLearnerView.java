/*
 * Inflates its layout into itself in the constructor; bindData then fills the five child views
 * from one comment. Call it again to show another comment, since nothing is cached between calls.
 */
package cn.branonex.drivingexam.widget.mycoach;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.utils.DateFormatUtils;
import cn.branonex.drivingexam.utils.ImageLoader2;
import cn.branonex.supercoach.jsonbean.LearnerNewComment;

/**
 * One learner's comment: avatar, name, stars, what they wrote and when.
 */
public class MyCoachCardCommentByLearnerView extends LinearLayout {

    public MyCoachCardCommentByLearnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = getResources().getDimensionPixelSize(R.dimen.default_padding);
        setPadding(padding, padding, padding, padding);
        // Adds the layout's views directly to this LinearLayout; every id that bindData looks up
        // must exist in that layout.
        inflate(context, R.layout.view_learner_comment, this);
    }

    public void bindData(LearnerNewComment.InfolistBean comment) {
        // Views are looked up by id on every bind instead of being held in fields.
        ImageLoader2.display(comment.getAvatar(), findViewById(R.id.comment_avatar));
        ((TextView) findViewById(R.id.comment_nick)).setText(comment.getNick());
        ((RatingBar) findViewById(R.id.comment_stars)).setRating(comment.getStars());
        ((TextView) findViewById(R.id.comment_content)).setText(comment.getContent());
        ((TextView) findViewById(R.id.comment_time)).setText(DateFormatUtils.format(comment.getCtime(), null));
    }
}
