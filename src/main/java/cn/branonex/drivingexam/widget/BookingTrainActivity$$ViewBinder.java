package cn.branonex.drivingexam.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.widget.roundimg.RoundedImageView;

/**
 * Assigns each layout view to its activity field. findRequiredView fails the binding when the
 * layout lacks one of these ids, so a removed view needs its field and its line here removed
 * together.
 */
public class BookingTrainActivity$$ViewBinder<T extends cn.branonex.drivingexam.widget.BookingTrainActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // The id is stageGifView while the field is stateGifView. Each name must match what the
        // layout and the activity declare.
        target.stateGifView = (StateGifView) finder.castView((View) finder.findRequiredView(source, R.id.stageGifView, "field 'stateGifView'"), R.id.stageGifView, "field 'stateGifView'");
        target.coachLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.coach_layout, "field 'coachLayout'"), R.id.coach_layout, "field 'coachLayout'");
        target.contentLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout'"), R.id.content_layout, "field 'contentLayout'");
        target.ivCoachHead = (RoundedImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_coach_head, "field 'ivCoachHead'"), R.id.iv_coach_head, "field 'ivCoachHead'");
        target.tvCoachName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_coach_name, "field 'tvCoachName'"), R.id.tv_coach_name, "field 'tvCoachName'");
        target.tvHasCourse = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_has_course, "field 'tvHasCourse'"), R.id.tv_has_course, "field 'tvHasCourse'");
        target.dateRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.dateRecyclerView, "field 'dateRecyclerView'"), R.id.dateRecyclerView, "field 'dateRecyclerView'");
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
        target.ivRedPoint = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_red_point, "field 'ivRedPoint'"), R.id.iv_red_point, "field 'ivRedPoint'");
    }

    @Override
    public void unbind(T target) {
        // Because every field is nulled here, the activity checks its views for null in late
        // network callbacks.
        target.stateGifView = null;
        target.coachLayout = null;
        target.contentLayout = null;
        target.ivCoachHead = null;
        target.tvCoachName = null;
        target.tvHasCourse = null;
        target.dateRecyclerView = null;
        target.recyclerView = null;
        target.ivRedPoint = null;

    }

}
