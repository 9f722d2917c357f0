/*
 * Connects ValuePackageDetailActivity's package-visible view fields to the views in its layout,
 * and ties the submit button's click to goCreateOrder. bind looks up each id with findRequiredView
 * and casts the result to the field's type, so a missing or mistyped view fails at bind time with
 * a message naming the field. unbind nulls the same fields so the views are no longer held after
 * teardown. The field list must stay in step with the @Bind annotations on the activity.
 */
package cn.branonex.drivingexam.ui.valuePackage;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;

/**
 * T is bounded by the activity so bind can assign its fields and call goCreateOrder directly.
 */
public class ValuePackageDetailActivity$$ViewBinder<T	extends cn.branonex.drivingexam.ui.valuePackage.ValuePackageDetailActivity> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
		// One local is reused for every lookup. Each pair of lines finds the view and then assigns
		// it, so the order between fields does not matter.
		View view;
		view = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
		target.rootView = finder.castView(view, R.id.root_view, "field 'rootView'");
		view = finder.findRequiredView(source, R.id.mScrollView, "field 'mScrollView'");
		target.mScrollView = finder.castView(view, R.id.mScrollView, "field 'mScrollView'");
		view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
		target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
		view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
		target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
		view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
		target.tv_price = finder.castView(view, R.id.tv_price, "field 'tv_price'");
		view = finder.findRequiredView(source, R.id.tv_original_price, "field 'tvOriginalPrice'");
		target.tvOriginalPrice = finder.castView(view, R.id.tv_original_price, "field 'tvOriginalPrice'");
		view = finder.findRequiredView(source, R.id.tv_detail, "field 'tv_detail'");
		target.tv_detail = finder.castView(view, R.id.tv_detail, "field 'tv_detail'");
		// The description names both the field and the method because this one view serves as the
		// vp_submit field and as the click target.
		view = finder.findRequiredView(source, R.id.vp_submit, "field 'vp_submit' and method 'goCreateOrder'");
		target.vp_submit = finder.castView(view, R.id.vp_submit, "field 'vp_submit'");
		// DebouncingOnClickListener ignores a click that arrives before the previous one has been
		// processed, so a quick double tap does not call goCreateOrder twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(android.view.View view) {
				target.goCreateOrder();
			}
		});
		view = finder.findRequiredView(source, R.id.tips_view, "field 'tipsView'");
		target.tipsView = finder.castView(view, R.id.tips_view, "field 'tipsView'");
		view = finder.findRequiredView(source, R.id.apply_web_container, "field 'webContainer'");
		// No cast is needed because webContainer is declared as a plain View.
		target.webContainer = view;
	}
	@Override
	public void unbind(T target) {
		// This nulls each field assigned in bind. It does not remove the click listener set on
		// vp_submit.
		target.rootView = null;
		target.mScrollView = null;
		target.imageView = null;
		target.tv_title = null;
		target.tv_price = null;
		target.tvOriginalPrice = null;
		target.tv_detail = null;
		target.vp_submit = null;
		target.tipsView = null;
		target.webContainer = null;
	}
}
