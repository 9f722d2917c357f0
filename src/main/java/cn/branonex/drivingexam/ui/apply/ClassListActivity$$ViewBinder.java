/*
 * Connects ClassListActivity's list and tips fields to views in its layout, and nulls both on
 * unbind. Each lookup is required, so bind throws if the layout lacks either id.
 */
package cn.branonex.drivingexam.ui.apply;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.widget.LoadMoreListView;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;

public class ClassListActivity$$ViewBinder<T extends ClassListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListview'");
    target.mListview = finder.castView(view, R.id.listview, "field 'mListview'");
    view = finder.findRequiredView(source, 2131300919, "field 'mTipsView'");
    target.mTipsView = finder.castView(view, 2131300919, "field 'mTipsView'");
  }

  @Override
  public void unbind(T target) {
    target.mListview = null;
    target.mTipsView = null;
  }
}
