/*
 * Binds the view with id service_tab_tv to the target's serviceTabTv field, and clears that field
 * again on unbind.
 */
package cn.branonex.supercoach.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;

public class SuperCoachListActivity$$ViewBinder<T extends cn.branonex.supercoach.ui.SuperCoachListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the view is missing, and the quoted field name appears in that
    // error message.
    view = finder.findRequiredView(source, R.id.service_tab_tv, "field 'serviceTabTv'");
    target.serviceTabTv = finder.castView(view, R.id.service_tab_tv, "field 'serviceTabTv'");
  }

  @Override
  public void unbind(T target) {
    target.serviceTabTv = null;
  }
}
