/*
 * Connects the views of SuperMyCoachActivity's layout to the activity's fields and attaches its
 * click handlers, then clears those fields again. bind looks up each id in the source through the
 * Finder, casts the view to the field's type and assigns it. Two of the views also get debounced
 * click listeners that call back into the activity. unbind nulls the same fields so the activity
 * stops holding the views. It does not detach the listeners, and it only makes sense after bind
 * has run.
 */
package cn.branonex.supercoach.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.widget.CoachWelfareView;
import cn.branonex.drivingexam.widget.PagerSlidingTabStrip;
import cn.branonex.drivingexam.widget.ReservationsCarView;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingexam.widget.coach.CoachGroupMenuView;
import cn.branonex.drivingexam.widget.coach.RollMessageView;
import cn.branonex.drivingexam.widget.roundimg.RoundedImageView;

import ru.noties.scrollable.ScrollableLayout;

/**
 * T is bounded by the activity so the binder can write its package-private fields directly. For
 * the same reason, none of the bound fields can be made private without breaking this class.
 */
public class SuperMyCoachActivity$$ViewBinder<T extends cn.branonex.supercoach.ui.SuperMyCoachActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup goes through findRequiredView, so a layout that lacks any of these ids makes bind
   * fail with the quoted field description instead of leaving a null field. The order of the
   * lookups does not change the result.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each castView call and listener attachment acts on the
    // view found just before it.
    View view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.tips_view, "field 'tips_view'");
    target.tips_view = finder.castView(view, R.id.tips_view, "field 'tips_view'");
    view = finder.findRequiredView(source, R.id.activity_visiting_card_head, "field 'activityVisitingCardHead'");
    target.activityVisitingCardHead = finder.castView(view, R.id.activity_visiting_card_head, "field 'activityVisitingCardHead'");
    view = finder.findRequiredView(source, R.id.activity_visiting_card_name, "field 'activityVisitingCardName'");
    target.activityVisitingCardName = finder.castView(view, R.id.activity_visiting_card_name, "field 'activityVisitingCardName'");
    view = finder.findRequiredView(source, R.id.activity_visiting_card_school, "field 'activityVisitingCardSchool'");
    target.activityVisitingCardSchool = finder.castView(view, R.id.activity_visiting_card_school, "field 'activityVisitingCardSchool'");
    view = finder.findRequiredView(source, R.id.activity_visiting_card_student_count, "field 'activityVisitingCardStudentCount'");
    target.activityVisitingCardStudentCount = finder.castView(view, R.id.activity_visiting_card_student_count, "field 'activityVisitingCardStudentCount'");
    // The description names both the field and the method because this single lookup feeds the
    // coachTel field and the click listener that calls onClick.
    view = finder.findRequiredView(source, R.id.coach_tel, "field 'coachTel' and method 'onClick'");
    target.coachTel = finder.castView(view, R.id.coach_tel, "field 'coachTel'");
    // The debouncing listener ignores a click that arrives before the previous one has been
    // released on the main thread. A quick double tap therefore triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.coach_top_info_root_view, "field 'coachTopInfo'");
    target.coachTopInfo = finder.castView(view, R.id.coach_top_info_root_view, "field 'coachTopInfo'");
    view = finder.findRequiredView(source, R.id.iv_v_icon, "field 'ivAuthenticationIcon'");
    target.ivAuthenticationIcon = finder.castView(view, R.id.iv_v_icon, "field 'ivAuthenticationIcon'");
    view = finder.findRequiredView(source, R.id.rating, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.rating, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.tv_one_click_sync, "field 'tvOneClickSync'");
    target.tvOneClickSync = finder.castView(view, R.id.tv_one_click_sync, "field 'tvOneClickSync'");
    view = finder.findRequiredView(source, R.id.scrollable_layout, "field 'scrollableLayout'");
    target.scrollableLayout = finder.castView(view, R.id.scrollable_layout, "field 'scrollableLayout'");
    // The same lookup serves the llGotoCoachCard field and the listener below. The listener always
    // calls onGoToCoachCard, and that method decides whether anything happens.
    view = finder.findRequiredView(source, R.id.coach_top_info_upper_part, "field 'llGotoCoachCard' and method 'onGoToCoachCard'");
    target.llGotoCoachCard = finder.castView(view, R.id.coach_top_info_upper_part, "field 'llGotoCoachCard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onGoToCoachCard();
      }
    });
    view = finder.findRequiredView(source, R.id.roll_msg_view, "field 'rollMsgView'");
    target.rollMsgView = finder.castView(view, R.id.roll_msg_view, "field 'rollMsgView'");
    view = finder.findRequiredView(source, R.id.menu_view, "field 'menuView'");
    target.menuView = finder.castView(view, R.id.menu_view, "field 'menuView'");
    // detail_view is kept as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.detail_view, "field 'detail_view_layout'");
    target.detail_view_layout = view;
    view = finder.findRequiredView(source, R.id.tv_warn, "field 'mWaitCoachReviewHeightTxt'");
    target.mWaitCoachReviewHeightTxt = finder.castView(view, R.id.tv_warn, "field 'mWaitCoachReviewHeightTxt'");
    view = finder.findRequiredView(source, R.id.reservationCarView, "field 'reservationsCarView'");
    target.reservationsCarView = finder.castView(view, R.id.reservationCarView, "field 'reservationsCarView'");
    view = finder.findRequiredView(source, R.id.coach_welfare_view, "field 'coachWelfareView'");
    target.coachWelfareView = finder.castView(view, R.id.coach_welfare_view, "field 'coachWelfareView'");
  }

  /**
   * Clears exactly the fields bind set. Code in the activity that touches them afterwards gets a
   * NullPointerException.
   */
  @Override
  public void unbind(T target) {
    target.viewPager = null;
    target.tabs = null;
    target.tips_view = null;
    target.activityVisitingCardHead = null;
    target.activityVisitingCardName = null;
    target.activityVisitingCardSchool = null;
    target.activityVisitingCardStudentCount = null;
    target.coachTel = null;
    target.coachTopInfo = null;
    target.ivAuthenticationIcon = null;
    target.ratingBar = null;
    target.tvOneClickSync = null;
    target.scrollableLayout = null;
    target.llGotoCoachCard = null;
    target.rollMsgView = null;
    target.menuView = null;
    target.detail_view_layout = null;
    target.mWaitCoachReviewHeightTxt = null;
    target.reservationsCarView = null;
    target.coachWelfareView = null;
  }
}
