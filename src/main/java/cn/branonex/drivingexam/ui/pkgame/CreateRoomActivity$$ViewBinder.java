/*
 * ButterKnife binder that connects the room-creation screen's layout views to the activity's
 * fields and clears them again. bind looks up each required view by id in the source, casts it to
 * the field's type and stores it on the target. unbind sets the same eight fields back to null, so
 * it has to follow bind, and the fields cannot be used after it.
 */
package cn.branonex.drivingexam.ui.pkgame;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;

public class CreateRoomActivity$$ViewBinder<T extends CreateRoomActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails when an id is absent from source, and the quoted field name goes into
   * that error. castView then assigns the view to the field's declared type.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvQueCount, "field 'tvQueCount'");
    target.tvQueCount = finder.castView(view, R.id.tvQueCount, "field 'tvQueCount'");
    view = finder.findRequiredView(source, R.id.tvThreeMinute, "field 'tvThreeMinute'");
    target.tvThreeMinute = finder.castView(view, R.id.tvThreeMinute, "field 'tvThreeMinute'");
    view = finder.findRequiredView(source, R.id.tvFiveMinute, "field 'tvFiveMinute'");
    target.tvFiveMinute = finder.castView(view, R.id.tvFiveMinute, "field 'tvFiveMinute'");
    view = finder.findRequiredView(source, R.id.tvTenMinute, "field 'tvTenMinute'");
    target.tvTenMinute = finder.castView(view, R.id.tvTenMinute, "field 'tvTenMinute'");
    view = finder.findRequiredView(source, R.id.tvCourse1, "field 'tvCourse1'");
    target.tvCourse1 = finder.castView(view, R.id.tvCourse1, "field 'tvCourse1'");
    view = finder.findRequiredView(source, R.id.tvCourse4, "field 'tvCourse4'");
    target.tvCourse4 = finder.castView(view, R.id.tvCourse4, "field 'tvCourse4'");
    view = finder.findRequiredView(source, R.id.rlMain, "field 'rlMain'");
    target.rlMain = finder.castView(view, R.id.rlMain, "field 'rlMain'");
  }

  /**
   * ButterKnife.unbind calls this to clear every field that bind set, so the activity does not
   * keep views from a destroyed layout.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvQueCount = null;
    target.tvThreeMinute = null;
    target.tvFiveMinute = null;
    target.tvTenMinute = null;
    target.tvCourse1 = null;
    target.tvCourse4 = null;
    target.rlMain = null;
  }
}
