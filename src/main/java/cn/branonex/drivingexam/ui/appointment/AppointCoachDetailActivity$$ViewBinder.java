/*
 * Connects the activity's fields to views in its inflated layout. bind looks up each id in the
 * source, casts the view where the field's type is narrower than View, and stores it. unbind
 * clears the same six fields.
 */
package cn.branonex.drivingexam.ui.appointment;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;

public class AppointCoachDetailActivity$$ViewBinder<T extends AppointCoachDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the quoted description when the id is absent, so binding stops
    // at the first missing view.
    view = finder.findRequiredView(source, R.id.appoint_coach_info, "field 'appointInfo'");
    target.appointInfo = finder.castView(view, R.id.appoint_coach_info, "field 'appointInfo'");
    view = finder.findRequiredView(source, R.id.appoint_coach_submit, "field 'submit'");
    target.submit = finder.castView(view, R.id.appoint_coach_submit, "field 'submit'");
    view = finder.findRequiredView(source, R.id.appoint_coach_submit_container, "field 'container'");
    // Views used only for visibility changes are stored as plain View, so they need no cast.
    target.container = view;
    view = finder.findRequiredView(source, R.id.content_view, "field 'contentView'");
    target.contentView = view;
    view = finder.findRequiredView(source, R.id.loading_data_tipsview, "field 'loadingDataTipsView'");
    target.loadingDataTipsView = finder.castView(view, R.id.loading_data_tipsview, "field 'loadingDataTipsView'");
    view = finder.findRequiredView(source, R.id.lmlv_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.lmlv_list, "field 'mListView'");
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the views themselves are not touched.
    target.appointInfo = null;
    target.submit = null;
    target.container = null;
    target.contentView = null;
    target.loadingDataTipsView = null;
    target.mListView = null;
  }
}
