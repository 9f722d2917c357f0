/*
 * Connects OrderDetailActivity's annotated fields to the views of an inflated layout, wires the
 * order-detail header click, and later undoes the field assignments. bind looks up each id in the
 * given source through the ButterKnife finder, casts the view to the field's declared type and
 * stores it on the target. unbind sets the same 32 fields back to null. ButterKnife.bind(activity)
 * reaches this class, so it must run after the layout is set: every lookup is required and fails
 * if its id is absent.
 */
package cn.branonex.drivingexam.ui.apply;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingexam.R;

/**
 * The fields it writes are package-private, which is why the binder sits in the activity's
 * package. The type parameter lets a subclass of the activity be bound with the same lookups.
 */
public class OrderDetailActivity$$ViewBinder<T extends OrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of statements is a required lookup followed by a cast. The quoted description only
   * feeds the exception message raised when an id is missing or the view has the wrong type.
   * Lookups run top to bottom, so the first missing id stops binding with the earlier fields
   * already set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // contentView is declared as a plain View, so the found view is stored without castView. The
    // same holds for tvBellowTitleLine, applyOrderCheckBusDivider and applyOrderBd.
    view = finder.findRequiredView(source, R.id.content_view, "field 'contentView'");
    target.contentView = view;
    view = finder.findRequiredView(source, R.id.tips_view, "field 'tipsView'");
    target.tipsView = finder.castView(view, R.id.tips_view, "field 'tipsView'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refresh_layout, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.apply_order_progress1, "field 'applyOrderProgress1'");
    target.applyOrderProgress1 = finder.castView(view, R.id.apply_order_progress1, "field 'applyOrderProgress1'");
    view = finder.findRequiredView(source, R.id.apply_order_progress2, "field 'applyOrderProgress2'");
    target.applyOrderProgress2 = finder.castView(view, R.id.apply_order_progress2, "field 'applyOrderProgress2'");
    view = finder.findRequiredView(source, R.id.apply_order_progress3, "field 'applyOrderProgress3'");
    target.applyOrderProgress3 = finder.castView(view, R.id.apply_order_progress3, "field 'applyOrderProgress3'");
    view = finder.findRequiredView(source, R.id.apply_order_progress, "field 'applyOrderProgress'");
    target.applyOrderProgress = finder.castView(view, R.id.apply_order_progress, "field 'applyOrderProgress'");
    view = finder.findRequiredView(source, R.id.apply_order_code, "field 'applyOrderCode'");
    target.applyOrderCode = finder.castView(view, R.id.apply_order_code, "field 'applyOrderCode'");
    view = finder.findRequiredView(source, R.id.apply_order_code_container, "field 'applyOrderCodeContainer'");
    target.applyOrderCodeContainer = finder.castView(view, R.id.apply_order_code_container, "field 'applyOrderCodeContainer'");
    view = finder.findRequiredView(source, R.id.tv_order_code_warn, "field 'applyOrderCodeWarn'");
    target.applyOrderCodeWarn = finder.castView(view, R.id.tv_order_code_warn, "field 'applyOrderCodeWarn'");
    view = finder.findRequiredView(source, R.id.apply_order_check_info, "field 'applyOrderCheckInfo'");
    target.applyOrderCheckInfo = finder.castView(view, R.id.apply_order_check_info, "field 'applyOrderCheckInfo'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.viewBellowTitleLine, "field 'tvBellowTitleLine'");
    target.tvBellowTitleLine = view;
    view = finder.findRequiredView(source, R.id.apply_order_check_bus, "field 'applyOrderCheckBus'");
    target.applyOrderCheckBus = finder.castView(view, R.id.apply_order_check_bus, "field 'applyOrderCheckBus'");
    view = finder.findRequiredView(source, R.id.apply_order_check, "field 'applyOrderCheck'");
    target.applyOrderCheck = finder.castView(view, R.id.apply_order_check, "field 'applyOrderCheck'");
    view = finder.findRequiredView(source, R.id.apply_order_check_bus_divider, "field 'applyOrderCheckBusDivider'");
    target.applyOrderCheckBusDivider = view;
    view = finder.findRequiredView(source, R.id.apply_order_class, "field 'applyOrderClass'");
    target.applyOrderClass = finder.castView(view, R.id.apply_order_class, "field 'applyOrderClass'");
    view = finder.findRequiredView(source, R.id.apply_order_school, "field 'applyOrderSchool'");
    target.applyOrderSchool = finder.castView(view, R.id.apply_order_school, "field 'applyOrderSchool'");
    view = finder.findRequiredView(source, R.id.apply_order_money, "field 'applyOrderMoney'");
    target.applyOrderMoney = finder.castView(view, R.id.apply_order_money, "field 'applyOrderMoney'");
    view = finder.findRequiredView(source, R.id.apply_order_class_container, "field 'applyOrderClassContainer'");
    target.applyOrderClassContainer = finder.castView(view, R.id.apply_order_class_container, "field 'applyOrderClassContainer'");
    view = finder.findRequiredView(source, R.id.apply_order_detail_status, "field 'applyOrderDetailStatus'");
    target.applyOrderDetailStatus = finder.castView(view, R.id.apply_order_detail_status, "field 'applyOrderDetailStatus'");
    // The description names both the field and toggleOrderDetail because this one view serves both
    // bindings, so a lookup failure reports both.
    view = finder.findRequiredView(source, R.id.apply_order_detail_header, "field 'applyOrderDetailHeader' and method 'toggleOrderDetail'");
    target.applyOrderDetailHeader = finder.castView(view, R.id.apply_order_detail_header, "field 'applyOrderDetailHeader'");
    // DebouncingOnClickListener drops extra clicks that arrive before the previous one has been
    // handled. A fast double tap on the header therefore toggles the detail once instead of
    // opening and closing it.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Calls the activity's package-private toggle method directly; the clicked view passed
          // in is not used.
          target.toggleOrderDetail();
        }
      });
    view = finder.findRequiredView(source, R.id.apply_order_detail_list, "field 'applyOrderDetailList'");
    target.applyOrderDetailList = finder.castView(view, R.id.apply_order_detail_list, "field 'applyOrderDetailList'");
    view = finder.findRequiredView(source, R.id.apply_order_detail, "field 'applyOrderDetail'");
    target.applyOrderDetail = finder.castView(view, R.id.apply_order_detail, "field 'applyOrderDetail'");
    view = finder.findRequiredView(source, R.id.apply_order_warning, "field 'applyOrderWarning'");
    target.applyOrderWarning = finder.castView(view, R.id.apply_order_warning, "field 'applyOrderWarning'");
    view = finder.findRequiredView(source, R.id.apply_order_bd, "field 'applyOrderBd'");
    target.applyOrderBd = view;
    view = finder.findRequiredView(source, R.id.bd_avatar, "field 'bdAvatar'");
    target.bdAvatar = finder.castView(view, R.id.bd_avatar, "field 'bdAvatar'");
    view = finder.findRequiredView(source, R.id.bd_name, "field 'bdName'");
    target.bdName = finder.castView(view, R.id.bd_name, "field 'bdName'");
    view = finder.findRequiredView(source, R.id.bd_tel, "field 'bdTel'");
    target.bdTel = finder.castView(view, R.id.bd_tel, "field 'bdTel'");
    view = finder.findRequiredView(source, R.id.apply_order_action_desc, "field 'applyOrderActionDesc'");
    target.applyOrderActionDesc = finder.castView(view, R.id.apply_order_action_desc, "field 'applyOrderActionDesc'");
    view = finder.findRequiredView(source, R.id.apply_order_action, "field 'applyOrderAction'");
    target.applyOrderAction = finder.castView(view, R.id.apply_order_action, "field 'applyOrderAction'");
    view = finder.findRequiredView(source, R.id.apply_order_action_container, "field 'applyOrderActionContainer'");
    target.applyOrderActionContainer = finder.castView(view, R.id.apply_order_action_container, "field 'applyOrderActionContainer'");
  }

  /**
   * Clears the same 32 fields set in bind so the target stops referencing the views. The click
   * listener set on the header stays attached to that view, which is not otherwise touched.
   */
  @Override public void unbind(T target) {
    target.contentView = null;
    target.tipsView = null;
    target.refreshLayout = null;
    target.applyOrderProgress1 = null;
    target.applyOrderProgress2 = null;
    target.applyOrderProgress3 = null;
    target.applyOrderProgress = null;
    target.applyOrderCode = null;
    target.applyOrderCodeContainer = null;
    target.applyOrderCodeWarn = null;
    target.applyOrderCheckInfo = null;
    target.tvTitle = null;
    target.tvBellowTitleLine = null;
    target.applyOrderCheckBus = null;
    target.applyOrderCheck = null;
    target.applyOrderCheckBusDivider = null;
    target.applyOrderClass = null;
    target.applyOrderSchool = null;
    target.applyOrderMoney = null;
    target.applyOrderClassContainer = null;
    target.applyOrderDetailStatus = null;
    target.applyOrderDetailHeader = null;
    target.applyOrderDetailList = null;
    target.applyOrderDetail = null;
    target.applyOrderWarning = null;
    target.applyOrderBd = null;
    target.bdAvatar = null;
    target.bdName = null;
    target.bdTel = null;
    target.applyOrderActionDesc = null;
    target.applyOrderAction = null;
    target.applyOrderActionContainer = null;
  }
}
