/*
 * Links each @Bind field of BookingTrainActivity to its view in the inflated layout, and detaches
 * them again. bind looks up each id in the source through the finder, which fails when a required
 * view is absent. It then casts the view to the field's type and assigns it. unbind nulls every
 * field that bind set, so the target no longer holds the views. bind has to run after the layout
 * has been set, because the lookups search the hierarchy that already exists.
 */
package cn.branonex.drivingexam.widget;

import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;

public class BookingTrainActivity$$ViewBinder<T extends cn.branonex.drivingexam.widget.BookingTrainActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // The string passed with each id only describes the field in the finder's error message;
        // the field name differs in spelling from the id here.
        target.stateGifView = finder.castView(finder.findRequiredView(source, R.id.stageGifView, "field 'stateGifView'"), R.id.stageGifView, "field 'stateGifView'");
        target.coachLayout = finder.castView(finder.findRequiredView(source, R.id.coach_layout, "field 'coachLayout'"), R.id.coach_layout, "field 'coachLayout'");
        target.contentLayout = finder.castView(finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout'"), R.id.content_layout, "field 'contentLayout'");
        target.ivCoachHead = finder.castView(finder.findRequiredView(source, R.id.iv_coach_head, "field 'ivCoachHead'"), R.id.iv_coach_head, "field 'ivCoachHead'");
        target.tvCoachName = finder.castView(finder.findRequiredView(source, R.id.tv_coach_name, "field 'tvCoachName'"), R.id.tv_coach_name, "field 'tvCoachName'");
        target.tvHasCourse = finder.castView(finder.findRequiredView(source, R.id.tv_has_course, "field 'tvHasCourse'"), R.id.tv_has_course, "field 'tvHasCourse'");
        target.dateRecyclerView = finder.castView(finder.findRequiredView(source, R.id.dateRecyclerView, "field 'dateRecyclerView'"), R.id.dateRecyclerView, "field 'dateRecyclerView'");
        target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'"), R.id.recyclerView, "field 'recyclerView'");
        target.ivRedPoint = finder.castView(finder.findRequiredView(source, R.id.iv_red_point, "field 'ivRedPoint'"), R.id.iv_red_point, "field 'ivRedPoint'");
    }

    @Override
    public void unbind(T target) {
        // Clears the same nine fields that bind assigns. Any field added to bind needs a matching
        // line here, or the activity keeps that view after unbind.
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
