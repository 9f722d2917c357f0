/*
 * Connects ClassDetailActivity's view fields to views in its layout through ButterKnife, and
 * releases them again. bind looks up each view by id, casts it to the field's type where needed
 * and stores it on the target. The online-consult view also gets a click listener that forwards to
 * onOnlineServiceClick. unbind nulls the same six fields, so it pairs with an earlier bind.
 */
package cn.branonex.drivingexam.ui.apply;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingexam.widget.pop.PopUserView;

public class ClassDetailActivity$$ViewBinder<T extends ClassDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Required lookups throw when the layout lacks the id, so every view bound here must exist in
    // the activity's layout.
    view = finder.findRequiredView(source, 2131300919, "field 'tipsView'");
    target.tipsView = finder.castView(view, 2131300919, "field 'tipsView'");
    view = finder.findRequiredView(source, R.id.apply_school_online, "field 'askPrice' and method 'onOnlineServiceClick'");
    target.askPrice = finder.castView(view, R.id.apply_school_online, "field 'askPrice'");
    // The debouncing listener keeps a quick burst of taps from calling onOnlineServiceClick more
    // than once at a time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOnlineServiceClick();
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_contnect_ll, "field 'mLinearLayoutAll'");
    target.mLinearLayoutAll = finder.castView(view, R.id.bottom_contnect_ll, "field 'mLinearLayoutAll'");
    view = finder.findRequiredView(source, R.id.bottom_pop_view, "field 'mPopUserView'");
    target.mPopUserView = finder.castView(view, R.id.bottom_pop_view, "field 'mPopUserView'");
    // contentView is a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.content_container, "field 'contentView'");
    target.contentView = view;
    view = finder.findRequiredView(source, R.id.img_installment_icon, "field 'imgInstallment'");
    target.imgInstallment = finder.castView(view, R.id.img_installment_icon, "field 'imgInstallment'");
  }

  @Override
  public void unbind(T target) {
    target.tipsView = null;
    target.askPrice = null;
    target.mLinearLayoutAll = null;
    target.mPopUserView = null;
    target.contentView = null;
    target.imgInstallment = null;
  }
}
