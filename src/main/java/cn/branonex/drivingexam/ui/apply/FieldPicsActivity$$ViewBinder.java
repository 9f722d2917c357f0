/*
 * Resolves the eight views of the field-photo screen by resource id and stores them in the target
 * activity's fields, casting each to the field's declared type; a missing id fails with the quoted
 * field name. unbind nulls the same eight fields. Because the ids are searched in the source that
 * is passed in, binding must run after the activity has set its content view.
 */
package cn.branonex.drivingexam.ui.apply;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;

public class FieldPicsActivity$$ViewBinder<T extends FieldPicsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.apply_field_pics_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.apply_field_pics_viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.apply_field_pics_num, "field 'number'");
    target.number = finder.castView(view, R.id.apply_field_pics_num, "field 'number'");
    view = finder.findRequiredView(source, R.id.gv_grid, "field 'gv_grid'");
    target.gv_grid = finder.castView(view, R.id.gv_grid, "field 'gv_grid'");
    view = finder.findRequiredView(source, R.id.shv_scroll, "field 'shv_scroll'");
    target.shv_scroll = finder.castView(view, R.id.shv_scroll, "field 'shv_scroll'");
    view = finder.findRequiredView(source, R.id.field_pics_ask_price, "field 'mAskPrice'");
    target.mAskPrice = finder.castView(view, R.id.field_pics_ask_price, "field 'mAskPrice'");
    view = finder.findRequiredView(source, R.id.vertical_line_divider, "field 'mVerticalLineDivider'");
    // The divider field is declared as a plain View, so the found view is assigned directly
    // without castView.
    target.mVerticalLineDivider = view;
    view = finder.findRequiredView(source, R.id.field_pics_ask_by_phone, "field 'mAskByPhone'");
    target.mAskByPhone = finder.castView(view, R.id.field_pics_ask_by_phone, "field 'mAskByPhone'");
    view = finder.findRequiredView(source, R.id.bottom_contnect_ll, "field 'mLinearLayoutAll'");
    // This container holds both bottom buttons; the activity shows or hides them as a group
    // through it.
    target.mLinearLayoutAll = finder.castView(view, R.id.bottom_contnect_ll, "field 'mLinearLayoutAll'");
  }

  /**
   * Clears every field that bind assigned, leaving no view references on the activity.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.number = null;
    target.gv_grid = null;
    target.shv_scroll = null;
    target.mAskPrice = null;
    target.mVerticalLineDivider = null;
    target.mAskByPhone = null;
    target.mLinearLayoutAll = null;
  }
}
