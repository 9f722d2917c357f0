/*
 * Binds the views of the appointment detail screen onto the fields of an AppointmentDetailActivity
 * and wires its click handlers. bind looks up each view by id in the source, casts it when the
 * field has a specific widget type, and attaches debounced listeners that call back into the
 * activity. unbind clears the same fields so the activity stops holding references to its views.
 * bind has to run before any activity code that reads these fields.
 */
package cn.branonex.drivingexam.ui.appointment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;

/**
 * The type parameter lets one binder serve the activity and any subclass of it, since bind and
 * unbind only touch fields and methods declared on AppointmentDetailActivity.
 */
public class AppointmentDetailActivity$$ViewBinder<T extends cn.branonex.drivingexam.ui.appointment.AppointmentDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The avatar view is both stored in a field and used as the trigger for omImageClick, so the
    // listener is attached to the same view that was just cast.
    view = finder.findRequiredView(source, R.id.appoint_detail_avatar, "field 'avatar' and method 'omImageClick'");
    target.avatar = finder.castView(view, R.id.appoint_detail_avatar, "field 'avatar'");
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a double tap cannot open the photo viewer twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.omImageClick();
      }
    });
    view = finder.findRequiredView(source, R.id.appoint_detail_name, "field 'name'");
    target.name = finder.castView(view, R.id.appoint_detail_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.appoint_detail_subject, "field 'subject'");
    target.subject = finder.castView(view, R.id.appoint_detail_subject, "field 'subject'");
    view = finder.findRequiredView(source, R.id.appoint_detail_date, "field 'tv_date'");
    target.tv_date = finder.castView(view, R.id.appoint_detail_date, "field 'tv_date'");
    view = finder.findRequiredView(source, R.id.appoint_detail_time, "field 'time'");
    target.time = finder.castView(view, R.id.appoint_detail_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.appoint_detail_address, "field 'address'");
    target.address = finder.castView(view, R.id.appoint_detail_address, "field 'address'");
    view = finder.findRequiredView(source, R.id.appoint_detail_route, "field 'route'");
    target.route = finder.castView(view, R.id.appoint_detail_route, "field 'route'");
    // Container views are declared as plain View fields, so they are assigned without a cast.
    view = finder.findRequiredView(source, R.id.appoint_detail_score_container, "field 'scoreContainer'");
    target.scoreContainer = view;
    view = finder.findRequiredView(source, R.id.appoint_detail_score, "field 'score'");
    target.score = finder.castView(view, R.id.appoint_detail_score, "field 'score'");
    // The car container and the car view inside it both call viewBus, so a tap anywhere in that
    // area opens the bus page.
    view = finder.findRequiredView(source, R.id.appoint_detail_car_container, "field 'busViewContainer' and method 'viewBus'");
    target.busViewContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewBus();
      }
    });
    view = finder.findRequiredView(source, R.id.appoint_detail_car, "field 'busView' and method 'viewBus'");
    target.busView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewBus();
      }
    });
    view = finder.findRequiredView(source, R.id.appoint_detail_warning, "field 'warning'");
    target.warning = finder.castView(view, R.id.appoint_detail_warning, "field 'warning'");
    view = finder.findRequiredView(source, R.id.appoint_detail_comment, "field 'commmentView'");
    target.commmentView = view;
    view = finder.findRequiredView(source, R.id.appoint_detail_comment_rating, "field 'commentRating'");
    target.commentRating = finder.castView(view, R.id.appoint_detail_comment_rating, "field 'commentRating'");
    view = finder.findRequiredView(source, R.id.appoint_detail_comment_content, "field 'commentContent'");
    target.commentContent = finder.castView(view, R.id.appoint_detail_comment_content, "field 'commentContent'");
    view = finder.findRequiredView(source, R.id.appoint_detail_action_warning, "field 'actionWarning'");
    target.actionWarning = finder.castView(view, R.id.appoint_detail_action_warning, "field 'actionWarning'");
    view = finder.findRequiredView(source, R.id.appoint_detail_action, "field 'action'");
    target.action = finder.castView(view, R.id.appoint_detail_action, "field 'action'");
    // The red packet button gets a field for its text and enabled state, and also a listener that
    // opens the red packet dialog.
    view = finder.findRequiredView(source, R.id.appoint_detail_redpack, "field 'redpackView' and method 'showRedpack'");
    target.redpackView = finder.castView(view, R.id.appoint_detail_redpack, "field 'redpackView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showRedpack();
      }
    });
    view = finder.findRequiredView(source, R.id.appoint_detail_header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.appoint_detail_info_container, "field 'infoContainer'");
    target.infoContainer = view;
    view = finder.findRequiredView(source, R.id.appoint_detail_content, "field 'contentView'");
    target.contentView = view;
    view = finder.findRequiredView(source, R.id.appoint_detail_address_container, "field 'addressContainer'");
    target.addressContainer = view;
    view = finder.findRequiredView(source, R.id.appoint_detail_subject_container, "field 'subjectContainer'");
    target.subjectContainer = view;
    view = finder.findRequiredView(source, R.id.appoint_detail_tips_view, "field 'tipsView'");
    target.tipsView = finder.castView(view, R.id.appoint_detail_tips_view, "field 'tipsView'");
    // The phone view only needs a click handler, so no field is assigned and unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.appoint_detail_phone, "method 'dial'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dial();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.avatar = null;
    target.name = null;
    target.subject = null;
    target.tv_date = null;
    target.time = null;
    target.address = null;
    target.route = null;
    target.scoreContainer = null;
    target.score = null;
    target.busViewContainer = null;
    target.busView = null;
    target.warning = null;
    target.commmentView = null;
    target.commentRating = null;
    target.commentContent = null;
    target.actionWarning = null;
    target.action = null;
    target.redpackView = null;
    target.headerView = null;
    target.infoContainer = null;
    target.contentView = null;
    target.addressContainer = null;
    target.subjectContainer = null;
    target.tipsView = null;
  }
}
