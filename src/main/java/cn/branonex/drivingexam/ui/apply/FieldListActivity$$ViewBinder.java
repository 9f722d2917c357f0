/*
 * Looks up the list screen's three views by resource id in the source and stores each, cast to the
 * field's type, in the target activity; a missing id fails with the quoted field name. unbind
 * clears the same three fields.
 */
package cn.branonex.drivingexam.ui.apply;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;

public class FieldListActivity$$ViewBinder<T extends FieldListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.mTipsView, "field 'mTipsView'");
    target.mTipsView = finder.castView(view, R.id.mTipsView, "field 'mTipsView'");
  }

  /**
   * Nulls exactly the references that bind set, so the activity no longer holds its views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.refreshLayout = null;
    target.mListView = null;
    target.mTipsView = null;
  }
}
