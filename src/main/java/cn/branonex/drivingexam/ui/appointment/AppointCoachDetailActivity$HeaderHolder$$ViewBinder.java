/*
 * Attaches the coach header's child views to the holder's fields and wires its click handlers.
 * Each id is looked up in the header view passed as source, cast where the field is narrower than
 * View, and stored. Views that carry a handler get a debouncing listener that calls back into the
 * holder, and two ids are bound for clicks only. unbind nulls the field references but leaves the
 * listeners on the views.
 */
package cn.branonex.drivingexam.ui.appointment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingexam.R;

public class AppointCoachDetailActivity$HeaderHolder$$ViewBinder<T extends AppointCoachDetailActivity.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description names both the field and the method, so a missing id reports every binding
    // that depends on it.
    view = finder.findRequiredView(source, R.id.coach_item_avatar, "field 'coachAvatar' and method 'omImageClick'");
    target.coachAvatar = finder.castView(view, R.id.coach_item_avatar, "field 'coachAvatar'");
    // DebouncingOnClickListener routes the click to doClick and drops repeat clicks that arrive
    // before it re-enables itself, so a double tap opens the photo screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The avatar handler takes no argument because it reads the avatar from the activity's
        // current coach.
        target.omImageClick();
      }
    });
    // castView checks the found view against the field's type and reports the description on a
    // mismatch. A layout that swaps a TextView for another widget therefore fails here rather than
    // later.
    view = finder.findRequiredView(source, R.id.coach_item_name, "field 'coachName'");
    target.coachName = finder.castView(view, R.id.coach_item_name, "field 'coachName'");
    view = finder.findRequiredView(source, R.id.coach_item_cert, "field 'coachCert'");
    target.coachCert = finder.castView(view, R.id.coach_item_cert, "field 'coachCert'");
    view = finder.findRequiredView(source, R.id.coach_item_rating, "field 'coachRatingBar'");
    target.coachRatingBar = finder.castView(view, R.id.coach_item_rating, "field 'coachRatingBar'");
    view = finder.findRequiredView(source, R.id.coach_item_comments_count, "field 'coachComments'");
    target.coachComments = finder.castView(view, R.id.coach_item_comments_count, "field 'coachComments'");
    view = finder.findRequiredView(source, R.id.coach_item_desc, "field 'coachDesc'");
    target.coachDesc = finder.castView(view, R.id.coach_item_desc, "field 'coachDesc'");
    view = finder.findRequiredView(source, R.id.coach_item_left, "field 'coachLeft'");
    target.coachLeft = finder.castView(view, R.id.coach_item_left, "field 'coachLeft'");
    view = finder.findRequiredView(source, R.id.coach_item_used, "field 'used'");
    target.used = finder.castView(view, R.id.coach_item_used, "field 'used'");
    view = finder.findRequiredView(source, R.id.appoint_coach_comments, "field 'commentTitle'");
    target.commentTitle = finder.castView(view, R.id.appoint_coach_comments, "field 'commentTitle'");
    // The rating container and the place views below are stored without a cast, because they are
    // only shown or hidden.
    view = finder.findRequiredView(source, R.id.coach_item_rating_container, "field 'ratingContainer'");
    target.ratingContainer = view;
    view = finder.findRequiredView(source, R.id.coach_item_binding, "field 'bind'");
    target.bind = finder.castView(view, R.id.coach_item_binding, "field 'bind'");
    view = finder.findRequiredView(source, R.id.appoint_coach_teach_student, "field 'teachStudent'");
    target.teachStudent = finder.castView(view, R.id.appoint_coach_teach_student, "field 'teachStudent'");
    view = finder.findRequiredView(source, R.id.appoint_coach_teach_study, "field 'teachStudy'");
    target.teachStudy = finder.castView(view, R.id.appoint_coach_teach_study, "field 'teachStudy'");
    view = finder.findRequiredView(source, R.id.appoint_coach_place, "field 'place'");
    target.place = view;
    view = finder.findRequiredView(source, R.id.apply_place_item_district, "field 'placeDistrict'");
    target.placeDistrict = finder.castView(view, R.id.apply_place_item_district, "field 'placeDistrict'");
    view = finder.findRequiredView(source, R.id.apply_place_item_name, "field 'placeName'");
    target.placeName = finder.castView(view, R.id.apply_place_item_name, "field 'placeName'");
    view = finder.findRequiredView(source, R.id.apply_place_item_imgs, "field 'placeItem'");
    target.placeItem = view;
    // The four place thumbnails share one handler. The clicked view is passed through so the
    // handler can map its id to a picture index.
    view = finder.findRequiredView(source, R.id.apply_place_item_img_1, "field 'placeImg1' and method 'onImageClick'");
    target.placeImg1 = finder.castView(view, R.id.apply_place_item_img_1, "field 'placeImg1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.apply_place_item_img_2, "field 'placeImg2' and method 'onImageClick'");
    target.placeImg2 = finder.castView(view, R.id.apply_place_item_img_2, "field 'placeImg2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.apply_place_item_img_3, "field 'placeImg3' and method 'onImageClick'");
    target.placeImg3 = finder.castView(view, R.id.apply_place_item_img_3, "field 'placeImg3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.apply_place_item_img_4, "field 'placeImg4' and method 'onImageClick'");
    target.placeImg4 = finder.castView(view, R.id.apply_place_item_img_4, "field 'placeImg4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onImageClick(v);
      }
    });
    // The rules link and the place container are bound for clicks only, and the holder keeps no
    // field for them, so unbind has nothing to clear for these ids.
    view = finder.findRequiredView(source, R.id.appoint_coach_rule, "method 'viewRules'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.viewRules();
      }
    });
    view = finder.findRequiredView(source, R.id.apply_place_item_container, "method 'onPlaceClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlaceClick();
      }
    });
  }

  /**
   * Clears the twenty-one field references set in bind, from the avatar through the fourth
   * thumbnail. The click listeners stay attached to their views.
   */
  @Override
  public void unbind(T target) {
    target.coachAvatar = null;
    target.coachName = null;
    target.coachCert = null;
    target.coachRatingBar = null;
    target.coachComments = null;
    target.coachDesc = null;
    target.coachLeft = null;
    target.used = null;
    target.commentTitle = null;
    target.ratingContainer = null;
    target.bind = null;
    target.teachStudent = null;
    target.teachStudy = null;
    target.place = null;
    target.placeDistrict = null;
    target.placeName = null;
    target.placeItem = null;
    target.placeImg1 = null;
    target.placeImg2 = null;
    target.placeImg3 = null;
    target.placeImg4 = null;
  }
}
