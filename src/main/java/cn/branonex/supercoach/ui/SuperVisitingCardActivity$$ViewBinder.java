/*
 * Copies views from an inflated layout into the view fields of a SuperVisitingCardActivity and
 * clears them again. bind looks up each resource id in source through the Finder and casts the
 * result to the field's type. findRequiredView fails with the quoted field name when a view is
 * missing. unbind sets the same fields back to null.
 */
package cn.branonex.supercoach.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;

/**
 * The type bound T lets one binder serve the activity and any subclass of it. Every target field
 * written here must be non-private, because this class assigns them directly from the same
 * package.
 */
public class SuperVisitingCardActivity$$ViewBinder<T extends SuperVisitingCardActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView makes each of these views mandatory: the layout must contain every id
        // listed, or binding stops at the first missing one. castView then converts the plain View
        // to the declared field type.
        target.couponsContainer = finder.castView(finder.findRequiredView(source, R.id.coupons_container, "field 'couponsContainer'"), R.id.coupons_container, "field 'couponsContainer'");
        target.coachTagsView = finder.castView(finder.findRequiredView(source, R.id.coach_tags_view, "field 'coachTagsView'"), R.id.coach_tags_view, "field 'coachTagsView'");
        target.ratingBar = finder.castView(finder.findRequiredView(source, R.id.ratingBar, "field 'ratingBar'"), R.id.ratingBar, "field 'ratingBar'");
        target.frameLayout = finder.castView(finder.findRequiredView(source, R.id.activity_visiting_heard_frame, "field 'frameLayout'"), R.id.activity_visiting_heard_frame, "field 'frameLayout'");
        target.viewPager = finder.castView(finder.findRequiredView(source, R.id.activity_visiting_view_pager, "field 'viewPager'"), R.id.activity_visiting_view_pager, "field 'viewPager'");
        target.tvPager = finder.castView(finder.findRequiredView(source, R.id.tv_Pager, "field 'tvPager'"), R.id.tv_Pager, "field 'tvPager'");
        target.coachCard = finder.castView(finder.findRequiredView(source, R.id.card_coach_ll, "field 'coachCard'"), R.id.card_coach_ll, "field 'coachCard'");
        target.coachTags = finder.castView(finder.findRequiredView(source, R.id.coach_description_tags, "field 'coachTags'"), R.id.coach_description_tags, "field 'coachTags'");
        // These three fields are declared as plain View, so they skip the castView step.
        target.lineRange = finder.findRequiredView(source, R.id.view_line_range, "field 'lineRange'");
        target.lineLearnerComment = finder.findRequiredView(source, R.id.view_line_learnercomment, "field 'lineLearnerComment'");
        target.userIntroLine = finder.findRequiredView(source, R.id.view_divider_10dp_user_intro, "field 'userIntroLine'");
        target.userIntroLayout = finder.castView(finder.findRequiredView(source, R.id.activity_visiting_card_user_intro_layout, "field 'userIntroLayout'"), R.id.activity_visiting_card_user_intro_layout, "field 'userIntroLayout'");
        target.tvUserIntro = finder.castView(finder.findRequiredView(source, R.id.tvUserIntro, "field 'tvUserIntro'"), R.id.tvUserIntro, "field 'tvUserIntro'");
        target.imgInstallment = finder.castView(finder.findRequiredView(source, R.id.img_installment_icon, "field 'imgInstallment'"), R.id.img_installment_icon, "field 'imgInstallment'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every reference written by bind lets the views be released while the target
        // object lives on, so this list must stay in step with bind.
        target.couponsContainer = null;
        target.coachTagsView = null;
        target.ratingBar = null;
        target.frameLayout = null;
        target.viewPager = null;
        target.tvPager = null;
        target.coachCard = null;
        target.coachTags = null;
        target.lineRange = null;
        target.lineLearnerComment = null;
        target.userIntroLine = null;
        target.userIntroLayout = null;
        target.tvUserIntro = null;
        target.imgInstallment = null;
    }
}
