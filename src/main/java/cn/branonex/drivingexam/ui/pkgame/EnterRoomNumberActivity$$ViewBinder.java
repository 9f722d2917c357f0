/*
 * Binds the views of the room-number entry screen: bind looks up the five digit boxes and the
 * warning text by id in the source, casts each one and stores it on the target activity, and
 * unbind clears the same six fields.
 */
package cn.branonex.drivingexam.ui.pkgame;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;

public class EnterRoomNumberActivity$$ViewBinder<T extends EnterRoomNumberActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView is given a field description for each id, so the error can name the view that
   * is missing from the layout; castView then converts the view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edEnter1, "field 'edEnter1'");
    target.edEnter1 = finder.castView(view, R.id.edEnter1, "field 'edEnter1'");
    view = finder.findRequiredView(source, R.id.edEnter2, "field 'edEnter2'");
    target.edEnter2 = finder.castView(view, R.id.edEnter2, "field 'edEnter2'");
    view = finder.findRequiredView(source, R.id.edEnter3, "field 'edEnter3'");
    target.edEnter3 = finder.castView(view, R.id.edEnter3, "field 'edEnter3'");
    view = finder.findRequiredView(source, R.id.edEnter4, "field 'edEnter4'");
    target.edEnter4 = finder.castView(view, R.id.edEnter4, "field 'edEnter4'");
    view = finder.findRequiredView(source, R.id.edEnter5, "field 'edEnter5'");
    target.edEnter5 = finder.castView(view, R.id.edEnter5, "field 'edEnter5'");
    view = finder.findRequiredView(source, R.id.tvWarn, "field 'tvWarn'");
    target.tvWarn = finder.castView(view, R.id.tvWarn, "field 'tvWarn'");
  }

  /**
   * Called from ButterKnife.unbind in the activity's onDestroy, so the destroyed activity no
   * longer holds its views.
   */
  @Override public void unbind(T target) {
    target.edEnter1 = null;
    target.edEnter2 = null;
    target.edEnter3 = null;
    target.edEnter4 = null;
    target.edEnter5 = null;
    target.tvWarn = null;
  }
}
