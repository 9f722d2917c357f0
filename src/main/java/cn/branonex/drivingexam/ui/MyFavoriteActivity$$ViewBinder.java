/*
 * Binds MyFavoriteActivity's annotated fields to views looked up by id in the given source and
 * connects the total and clear areas to its click methods. Each lookup is required, so a missing
 * id fails the bind with the quoted field or method description. unbind nulls the six view fields
 * but leaves the click listeners on their views.
 */
package cn.branonex.drivingexam.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.widget.LoadingView;

public class MyFavoriteActivity$$ViewBinder<T extends MyFavoriteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target field or method and appears in the failure raised
    // when the id is missing.
    view = finder.findRequiredView(source, R.id.my_fav_total_num, "field 'mTotalNum'");
    target.mTotalNum = finder.<TextView>castView(view, R.id.my_fav_total_num, "field 'mTotalNum'");
    view = finder.findRequiredView(source, R.id.my_fav_container, "field 'mContainer'");
    target.mContainer = finder.<ViewGroup>castView(view, R.id.my_fav_container, "field 'mContainer'");
    view = finder.findRequiredView(source, R.id.my_fav_content, "field 'mContentView'");
    target.mContentView = view;
    // The empty view uses the platform id rather than one from the app's own resources.
    view = finder.findRequiredView(source, android.R.id.empty, "field 'mEmptyView'");
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.my_fav_clear_layout, "field 'mTipsView'");
    target.mTipsView = view;
    view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mLoadingView = finder.<LoadingView>castView(view, R.id.loading_view, "field 'mLoadingView'");
    view = finder.findRequiredView(source, R.id.my_fav_total, "method 'onTotalClick'");
    // The debouncing listener collapses rapid repeated taps into one call of the target method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTotalClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.my_fav_clear, "method 'onClearClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // onClearClick takes no view argument, so the clicked view is not passed on.
        target.onClearClick();
      }
    });
  }

  /**
   * Clears only the fields; the views keep their click listeners, which still reference the
   * target.
   */
  @Override public void unbind(T target) {
    target.mTotalNum = null;
    target.mContainer = null;
    target.mContentView = null;
    target.mEmptyView = null;
    target.mTipsView = null;
    target.mLoadingView = null;
  }
}
