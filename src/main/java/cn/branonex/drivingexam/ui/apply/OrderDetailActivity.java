/*
 * Shows one enrolment order. It reads an order id from the launching intent, fetches the order
 * through the shared request queue, and redraws a progress strip, enrolment code, action button,
 * cancel or refund link and a name/value detail list from the order's status. loadOrderDetail is
 * the single fetch path. It is called from the intent handler, pull-to-refresh, a status-changed
 * broadcast, and onResume after the bank refund page. Each success replaces the order field and
 * calls updateOrderViews, which resets shared view state before branching on status. The order
 * field, canToggleWarning and the selected state of the status text are read by updateOrderViews,
 * the header toggle, the menu and the click listeners.
 */
package cn.branonex.drivingexam.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.FixedSwipeRefreshLayout;
import androidx.fragment.app.DialogFragment;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.adapter.apply.OrderDetailAdapter;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.model.NameValueObj;
import cn.branonex.drivingexam.model.apply.Order;
import cn.branonex.drivingexam.model.TrackEvent;
import cn.branonex.drivingexam.model.wrap.OrderWrap;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.WebActivity;
import cn.branonex.drivingexam.utils.PhoneUtils;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.utils.StringUtils;
import cn.branonex.drivingexam.utils.DateFormatUtils;
import cn.branonex.drivingexam.utils.QuestionUtils;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingexam.widget.listview.CustomMeasureHeightListView;
import cn.branonex.drivingexam.widget.roundimg.RoundedImageView;

import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ResponseListener;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;

import java.util.ArrayList;

/**
 * Registered as the swipe listener in onCreate, so a pull-down lands in onRefresh and reloads the
 * order.
 */
public class OrderDetailActivity extends BaseActionBarActivity implements FixedSwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.content_view)
    View contentView;
    @Bind(R.id.tips_view)
    LoadingDataTipsView tipsView;
    @Bind(R.id.refresh_layout)
    FixedSwipeRefreshLayout refreshLayout;

    @Bind(R.id.apply_order_progress1)
    TextView applyOrderProgress1;
    @Bind(R.id.apply_order_progress2)
    TextView applyOrderProgress2;
    @Bind(R.id.apply_order_progress3)
    TextView applyOrderProgress3;
    @Bind(R.id.apply_order_progress)
    LinearLayout applyOrderProgress;
    @Bind(R.id.apply_order_code)
    TextView applyOrderCode;
    @Bind(R.id.apply_order_code_container)
    LinearLayout applyOrderCodeContainer;
    @Bind(R.id.tv_order_code_warn)
    TextView applyOrderCodeWarn;

    @Bind(R.id.apply_order_check_info)
    TextView applyOrderCheckInfo;

    @Bind(R.id.tvTitle)
    TextView tvTitle;

    @Bind(R.id.viewBellowTitleLine)
    View tvBellowTitleLine;

    @Bind(R.id.apply_order_check_bus)
    TextView applyOrderCheckBus;
    @Bind(R.id.apply_order_check)
    LinearLayout applyOrderCheck;
    @Bind(R.id.apply_order_check_bus_divider)
    View applyOrderCheckBusDivider;
    @Bind(R.id.apply_order_class)
    TextView applyOrderClass;
    @Bind(R.id.apply_order_school)
    TextView applyOrderSchool;
    @Bind(R.id.apply_order_money)
    TextView applyOrderMoney;
    @Bind(R.id.apply_order_class_container)
    LinearLayout applyOrderClassContainer;

    @Bind(R.id.apply_order_detail_status)
    TextView applyOrderDetailStatus;
    @Bind(R.id.apply_order_detail_header)
    LinearLayout applyOrderDetailHeader;

    @Bind(R.id.apply_order_detail_list)
    CustomMeasureHeightListView applyOrderDetailList;

    @Bind(R.id.apply_order_detail)
    LinearLayout applyOrderDetail;
    @Bind(R.id.apply_order_warning)
    TextView applyOrderWarning;

    @Bind(R.id.apply_order_bd)
    View applyOrderBd;
    @Bind(R.id.bd_avatar)
    RoundedImageView bdAvatar;
    @Bind(R.id.bd_name)
    TextView bdName;
    @Bind(R.id.bd_tel)
    TextView bdTel;

    @Bind(R.id.apply_order_action_desc)
    TextView applyOrderActionDesc;
    @Bind(R.id.apply_order_action)
    TextView applyOrderAction;

    @Bind(R.id.apply_order_action_container)
    LinearLayout applyOrderActionContainer;

    /**
     * Created in onCreate and given a fresh row list on every successful load; updateOrderViews
     * checks it for null before use.
     */
    OrderDetailAdapter adapter;

    /**
     * Null until the first successful response. onErrorResponse uses this to choose between a
     * full-screen error and a toast. The click listeners read it at click time, so they act on the
     * latest fetched order.
     */
    Order order;
    String orderId;
    /**
     * Set by updateOrderViews for each status. It is true for statuses 0 and 1, where the cancel
     * or refund link follows the expanded detail, and false for -1, 2 and 3. It only becomes true
     * after a non-null order is drawn, so toggleOrderDetail reads order without a null check.
     */
    boolean canToggleWarning = false;

    /**
     * Package-private, unlike the other two keys, so classes in this package can read it.
     */
    static final String EXTRA_ORDER_ID = "extra_order_id";
    private static final String EXTRA_ORDER_WAIT = "extra_order_wait";
    private static final String EXTRA_IS_SHOW_PAY_SUCCESS_DIALOG = "EXTRA_ISSHOWPAYSUCCESSDIALOG";

    /**
     * Created with the activity on the main thread, so both the delayed first load and the dialog
     * auto-dismiss run on the UI thread.
     */
    Handler handler = new Handler();

    /**
     * Opens the screen with only an order id; the wait and pay-success extras then read as false.
     */
    public static void start(Context context, String orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        context.startActivity(intent);
    }


    /**
     * A true isWaitForSync makes handleIntent delay the first load by 500 ms.
     */
    public static void start(Context context, String orderId, boolean isWaitForSync) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_ORDER_WAIT, isWaitForSync);
        context.startActivity(intent);
    }

    /**
     * isShowPaySuccessDialog is read only in onCreate, so the flag has no effect when it reaches
     * an already running instance through onNewIntent.
     */
    public static void start(Context context, String orderId, boolean isWaitForSync, boolean isShowPaySuccessDialog) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_ORDER_WAIT, isWaitForSync);
        intent.putExtra(EXTRA_IS_SHOW_PAY_SUCCESS_DIALOG, isShowPaySuccessDialog);
        context.startActivity(intent);
    }

    /**
     * One-shot flag, set from the intent in onCreate. The first successful response clears it
     * before showing the dialog, so later reloads never show it again.
     */
    private boolean showPaySuccessFlag = false;

    /**
     * Does nothing until an order has loaded, since the message embeds the school name. Exceptions
     * from building or showing the dialog are caught and printed, so a failed dialog does not
     * break the response handling that called it.
     */
    private void showPaySuccessDialog() {
        if (order != null) {
            String message = "请主动联系" + order.getSchoolName() + "招生老师沟通体检、报名时间";
            try {
                final DialogFragment dialog = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                        .setTitle("支付成功")
                        .setMessage(message)
                        .show();
                // The dialog closes itself after three seconds
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }, 3000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        // The action bar is non-null here because the toolbar was just installed as the support
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.order_detail);

        Intent intent = getIntent();
        showPaySuccessFlag = intent.getBooleanExtra(EXTRA_IS_SHOW_PAY_SUCCESS_DIALOG, false);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.blue_normal);

        adapter = new OrderDetailAdapter(this);
        applyOrderDetailList.setAdapter(adapter);

        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleIntent(intent);
    }

    /**
     * Stores the order id that every later load uses. A missing or empty id closes the screen,
     * since there is nothing to fetch.
     */
    void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        orderId = intent.getStringExtra(EXTRA_ORDER_ID);
        if (TextUtils.isEmpty(orderId)) {
            finish();
            return;
        }

        boolean isWait = intent.getBooleanExtra(EXTRA_ORDER_WAIT, false);

        // Even with a zero delay the load is posted, so it runs only after the current call, such
        // as onCreate, has returned. With the wait flag set it runs 500 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadOrderDetail();
            }
        }, isWait ? 500 : 0);
    }

    /**
     * Rebuilt whenever updateOrderViews calls invalidateOptionsMenu. The contact-school item is
     * hidden before the first load and is visible only while the loaded order has status 1.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_apply_order, menu);

        MenuItem contactSchool = menu.findItem(R.id.menu_apply_order_contact_school);
        if(order != null && order.getStatus() == 1) {
            contactSchool.setVisible(true);
        } else {
            contactSchool.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The click is consumed even when no service number is present, and PhoneUtils.call only
        // ever receives a non-empty number.
        if (item.getItemId() == R.id.menu_apply_order_contact_school) {
            if (order != null && !TextUtils.isEmpty(order.getService_tel())) {
                PhoneUtils.call(this, order.getService_tel());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        loadOrderDetail();
    }

    /**
     * The selected state of the status text is the expanded flag: each tap flips it, and the
     * detail block follows it. The warning link follows it only while canToggleWarning is set. For
     * status 0 it always follows; for status 1 only when the order allows a refund, otherwise it
     * is hidden. For statuses 2 and 3 the flag is false, so the always-visible refund notice is
     * left alone.
     */
    @OnClick(R.id.apply_order_detail_header)
    void toggleOrderDetail() {
        applyOrderDetailStatus.setSelected(!applyOrderDetailStatus.isSelected());

        applyOrderDetail.setVisibility(applyOrderDetailStatus.isSelected() ? View.VISIBLE : View.GONE);
        if (canToggleWarning) {
            if (order.getStatus() == 0) {
                applyOrderWarning.setVisibility(applyOrderDetailStatus.isSelected() ? View.VISIBLE : View.GONE);
            } else if (order.getStatus() == 1) {
                if(order.isCanRefund()) {
                    applyOrderWarning.setVisibility(applyOrderDetailStatus.isSelected() ? View.VISIBLE : View.GONE);
                } else {
                    applyOrderWarning.setVisibility(View.GONE);
                }
            } else {
                applyOrderWarning.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds the status-changed action to the filter supplied by the base class so that doReceive
     * below gets that broadcast.
     */
    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("cn.branonex.drivingexam.ACTION_APPLY_ORDER_STATUS_CHANGED");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        super.doReceive(intent);

        if (intent == null) return;

        if ("cn.branonex.drivingexam.ACTION_APPLY_ORDER_STATUS_CHANGED".equals(intent.getAction())) {
            // Shows the spinner first because this reload was not started by a swipe; both
            // response callbacks switch it off again.
            refreshLayout.setRefreshing(true);
            loadOrderDetail();
        }
    }

    /**
     * Set when the bank refund web page is opened from the refund link. The next onResume consumes
     * it, fetching the order once after the user returns.
     */
    boolean refreshOnResume;

    @Override
    protected void onResume() {
        super.onResume();

        if (refreshOnResume) {
            loadOrderDetail();
            refreshOnResume = false;
        }
    }

    /**
     * Returns without a request when there is no order id. Otherwise it queues one order request
     * tagged with the base class prefix plus a fixed label, and every callback path stops the
     * refresh spinner.
     */
    private void loadOrderDetail() {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        ApiRequests.addToRequestQueue(ApiRequests.order(orderId, CachePolicy.NETWORK_ELSE_CACHE, new ResponseListener<OrderWrap>() {
            @Override
            public void onResponse(OrderWrap response) {
                refreshLayout.setRefreshing(false);

                // A response without data keeps any previously loaded order in the field and shows
                // the server's message in the tips view.
                if (response.getData() != null) {
                    // The order is replaced before updateOrderViews runs, because that method
                    // reads only this field.
                    order = response.getData();

                    updateOrderViews();

                    contentView.setVisibility(View.VISIBLE);
                    tipsView.hide();

                    // The flag is cleared before the dialog is shown, so a later reload cannot
                    // repeat it.
                    if(showPaySuccessFlag) {
                        showPaySuccessFlag = false;
                        showPaySuccessDialog();
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                    tipsView.showError((response != null) ? response.getMessage() : "获取订单失败");
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.setRefreshing(false);

                // Before the first successful load there is nothing to show, so the error takes
                // over the tips view. After that, the old order stays on screen and only a toast
                // reports the failure.
                if (order == null) {
                    tipsView.showError("获取订单失败");
                } else {
                    ToastUtils.showNetworkError();
                }
            }
        }), getReqPrefix() + " order detail");
    }


    /**
     * Runs after every successful fetch on views that still hold the previous order's state. It
     * therefore first collapses the detail, hides the warning and enrolment code, and deselects
     * all three progress steps. It then fills the fixed texts and detail rows and branches on
     * status. Status -1 hides progress and actions; 0 offers payment and cancel; 1 shows enrolment
     * or balance payment plus refund; 2 and 3 show the refund notice. Other status values get only
     * the reset and the common texts.
     */
    void updateOrderViews() {
        if (order == null) return;

        // Makes onCreateOptionsMenu run again so the contact-school item matches the new status.
        invalidateOptionsMenu();

        applyOrderDetail.setVisibility(View.GONE);

        applyOrderDetailStatus.setSelected(false);
        applyOrderWarning.setVisibility(View.GONE);

        applyOrderProgress1.setSelected(false);
        applyOrderProgress2.setSelected(false);
        applyOrderProgress3.setSelected(false);
        applyOrderCodeContainer.setVisibility(View.GONE);

        applyOrderSchool.setText(order.getCertTypeDetail() + " " + order.getSchoolName());
        applyOrderClass.setText(order.getClassName());
        // The fee is cast to int before display, so 2999.9 is shown as 2999 after the currency
        // sign.
        applyOrderMoney.setText("\uffe5 " + ((int) order.getTotalFee()));
        applyOrderDetailStatus.setText(order.getStatusStr());

        if (adapter != null) {
            adapter.setContents(buildDetailItems());
            adapter.notifyDataSetChanged();
        }

        // Steps 1 and 3 always get the same labels, while step 2's label is chosen by whether mode
        // is above 0.
        applyOrderProgress1.setText("在线支付");
        applyOrderProgress3.setText("报名成功");
        if (order.getMode() > 0) {
            // For mode above 0 with status 1, the bus row and its divider appear only when a bus
            // route URL exists. The click opens that URL in WebActivity, read from the order at
            // click time.
            if (order.getStatus() == 1) {
                if (!TextUtils.isEmpty(order.getBusPathUrl())) {
                    applyOrderCheckBusDivider.setVisibility(View.VISIBLE);
                    applyOrderCheckBus.setVisibility(View.VISIBLE);
                    applyOrderCheckBus.setText("查看免费班车");
                    applyOrderCheckBus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebActivity.start(OrderDetailActivity.this, order.getBusPathUrl());
                        }
                    });
                } else {
                    applyOrderCheckBus.setVisibility(View.GONE);
                    applyOrderCheckBusDivider.setVisibility(View.GONE);
                }
                // The check block is only switched on here, taking the bus row's visibility when
                // it is currently hidden; a block that is already visible stays as it is.
                if (applyOrderCheck.getVisibility() == View.GONE) {
                    applyOrderCheck.setVisibility(applyOrderCheckBus.getVisibility());
                }
            }
            applyOrderProgress2.setText("体检签合同");
        } else {
            applyOrderProgress2.setText("前往驾校");
        }

        applyOrderBd.setVisibility(View.VISIBLE);
        bdAvatar.setImageResource(R.drawable.avatar_consultant);
        bdName.setText(QuestionUtils.formatText(order.getContact_name()));
        // Dials the school number read at click time. The consultant block holding this button is
        // made visible again only in the status 1 branch below.
        bdTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.call(OrderDetailActivity.this, order.getSchoolTel());
            }
        });
        applyOrderBd.setVisibility(View.GONE);


        // The balance still owed is total minus first payment: a total of 3000 with a first
        // payment of 1000 gives 2000. Only the status 1 balance text uses it, cast to int.
        double money = order.getTotalFee() - order.getFirstPayFee();
        // For a cancelled-style status -1, progress and actions are hidden, and the header toggle
        // will not touch the warning.
        if (order.getStatus() == -1) {
            applyOrderProgress.setVisibility(View.GONE);
            applyOrderActionContainer.setVisibility(View.GONE);

            canToggleWarning = false;
        } else if (order.getStatus() == 0) {
            applyOrderProgress.setVisibility(View.VISIBLE);
            applyOrderProgress1.setSelected(true);
            applyOrderActionContainer.setVisibility(View.VISIBLE);
            // payAll above 0 asks for the whole fee up front; otherwise the text asks for the
            // first payment only.
            if (order.getPayAll() > 0) {

                String tmp = String.format("在线支付%s元即可预定学车名额", (int) order.getTotalFee());
                // The text starts with a four-character prefix, so offset 4 is where the amount
                // begins, and the second offset is length minus 8. For example, a 3000 fee gives a
                // 17-character text and offsets 4 and 9, which take in the amount and the one
                // character after it.
                StringUtils.setColoredText(applyOrderActionDesc, tmp, 4, tmp.length() - 8, getResources().getColor(R.color.font_blue));
            } else {
                String tmp = String.format("在线支付%s元首款即可预定学车名额", (int) order.getFirstPayFee());
                // Same offsets on a longer suffix. A 1000 first payment gives 19 characters and
                // offsets 4 and 11, which take in the amount and the three characters after it.
                StringUtils.setColoredText(applyOrderActionDesc, tmp, 4, tmp.length() - 8, getResources().getColor(R.color.font_blue));
            }

            // hasPaid above 0 switches the button label to the retry-payment text. Both labels
            // lead to goToPay.
            applyOrderAction.setText(order.getHasPaid() > 0 ? "重新支付" : "去支付");
            applyOrderAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToPay();
                }
            });

            // The cancel link starts hidden and appears with the expanded detail through
            // toggleOrderDetail. It opens the refund screen with the order current at click time.
            applyOrderWarning.setVisibility(View.GONE);
            applyOrderWarning.setText("取消订单");
            applyOrderWarning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderRefundActivity.start(OrderDetailActivity.this, order);
                }
            });

            canToggleWarning = true;
        } else if (order.getStatus() == 1) {
            applyOrderBd.setVisibility(View.VISIBLE);
            applyOrderCodeContainer.setVisibility(View.VISIBLE);

            // Once an enrolment time exists, the code block just made visible is hidden again.
            // Otherwise it shows the enrolment code and its info text.
            if (order.getStatus() == 1 && order.getEnrollTime() > 0)
                applyOrderCodeContainer.setVisibility(View.GONE);
            else {
                applyOrderCode.setText(order.getEnrollCode());
                String enroll_info = order.getEnroll_info();
                if (!TextUtils.isEmpty(enroll_info)) {
                    SpannableString msp = new SpannableString(enroll_info);
                    // If the highlight is not found, indexOf gives -1 and setSpan throws on the
                    // negative start. The catch then leaves the info text unstyled.
                    if (!TextUtils.isEmpty(order.getEnroll_info_highlight())) {
                        int startIndex = enroll_info.indexOf(order.getEnroll_info_highlight());
                        int endIndex = startIndex + order.getEnroll_info_highlight().length();

                        try {
                            msp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.font_blue)),
                                    startIndex,
                                    endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    applyOrderCodeWarn.setText(msp);
                } else {
                        // Clears info text left over from a previous load.
                        applyOrderCodeWarn.setText("");
                }
            }
            // An enrolment time above 0 marks the order as enrolled. All three steps are selected,
            // and the action button becomes the entry to commenting.
            if (order.getEnrollTime() > 0) {
                applyOrderProgress.setVisibility(View.VISIBLE);
                applyOrderProgress1.setSelected(true);
                applyOrderProgress2.setSelected(true);
                applyOrderProgress3.setSelected(true);

                applyOrderActionContainer.setVisibility(View.VISIBLE);
                applyOrderCheck.setVisibility(View.GONE);

                // A comment id that is non-empty and not "0" counts as an existing comment. That
                // only changes the label; both labels open ApplyCommentActivity with the order id.
                if (!TextUtils.isEmpty(order.getCommentId()) && !"0".equals(order.getCommentId())) {
                    applyOrderAction.setText("我的评价");
                } else {
                    applyOrderAction.setText(R.string.i_can_appraise);
                }

                applyOrderAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApplyCommentActivity.start(OrderDetailActivity.this, orderId);
                    }
                });

                String stringApply = "邀请小伙伴一起来学车，免费领取学车无忧险";
                SpannableString spanApply = new SpannableString(stringApply);
                spanApply.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_normal)), spanApply.length() - 5, spanApply.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanApply.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        WebActivity.start(OrderDetailActivity.this, "http://links.example/url/TXfK3S");
                    }
                }, spanApply.length() - 5, spanApply.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The enrolled state has no payment text, so any description from an earlier state
                // is cleared.
                applyOrderActionDesc.setText("");
                // The study info decides whether the check block's title, divider and text appear
                // together.
                if (!TextUtils.isEmpty(order.getStudyCarInfo())) {
                    applyOrderCheckInfo.setVisibility(View.VISIBLE);
                    applyOrderCheckInfo.setText(order.getStudyCarInfo());

                    tvTitle.setText("学车流程");
                    tvTitle.setVisibility(View.VISIBLE);
                    tvBellowTitleLine.setVisibility(View.VISIBLE);
                } else {
                    applyOrderCheckInfo.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.GONE);
                    tvBellowTitleLine.setVisibility(View.GONE);
                }
                // Same switch-on-only rule as for the bus row: a hidden check block takes the info
                // text's visibility.
                if (applyOrderCheck.getVisibility() == View.GONE) {
                    applyOrderCheck.setVisibility(applyOrderCheckInfo.getVisibility());
                }
            } else {
                // Not yet enrolled: step 2 is selected, while step 1 keeps the deselected state
                // from the reset.
                applyOrderProgress.setVisibility(View.VISIBLE);
                applyOrderProgress1.setVisibility(View.VISIBLE);
                applyOrderProgress2.setVisibility(View.VISIBLE);
                applyOrderProgress2.setSelected(true);

                // Shows the check block when the bus route row can have content, matching the mode
                // and URL test used for the bus row above.
                if (order.getMode() > 0 && !TextUtils.isEmpty(order.getBusPathUrl())) {
                    applyOrderCheck.setVisibility(View.VISIBLE);
                }

                // needBalance above 0 shows the balance button with the amount computed above, for
                // example 2000. Otherwise the action row is hidden.
                if (order.getNeedBalance() > 0) {
                    applyOrderActionContainer.setVisibility(View.VISIBLE);
                    applyOrderActionDesc.setText(String.format("还需支付尾款%s元", (int) money));
                    applyOrderAction.setText("支付尾款");
                    applyOrderAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToPay();
                        }
                    });
                } else {
                    applyOrderActionContainer.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(order.getCheckInfo())) {
                    applyOrderCheckInfo.setVisibility(View.VISIBLE);
                    applyOrderCheckInfo.setText(order.getCheckInfo());

                    tvTitle.setText("报名、体检流程");
                    tvTitle.setVisibility(View.VISIBLE);
                    tvBellowTitleLine.setVisibility(View.VISIBLE);
                } else {
                    applyOrderCheckInfo.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.GONE);
                    tvBellowTitleLine.setVisibility(View.GONE);
                }
                if (applyOrderCheck.getVisibility() == View.GONE) {
                    applyOrderCheck.setVisibility(applyOrderCheckInfo.getVisibility());
                }
            }

            // The refund link starts hidden and appears only through the header toggle, and only
            // when refunds are allowed. On click it checks isCanRefund again. A bank refund opens
            // the refund URL in WebActivity and sets refreshOnResume so the order reloads on
            // return; other refunds open OrderRefundActivity.
            applyOrderWarning.setVisibility(View.GONE);
            applyOrderWarning.setText("申请退款");
            applyOrderWarning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (order != null && order.isCanRefund()) {
                        if(order.isCanBankRefund()) {
                            WebActivity.start(OrderDetailActivity.this, order.getBankRefundUrl(), "from_order_detail");
                            refreshOnResume = true;
                        } else {
                            OrderRefundActivity.start(OrderDetailActivity.this, order);
                        }
                    }
                }
            });

            canToggleWarning = true;
        } else if (order.getStatus() == 2) {
            applyOrderActionContainer.setVisibility(View.GONE);
            applyOrderCodeContainer.setVisibility(View.GONE);
            applyOrderCheck.setVisibility(View.GONE);

            applyOrderProgress.setVisibility(View.GONE);

            applyOrderWarning.setVisibility(View.VISIBLE);
            order.isCanBankRefund();
            applyOrderWarning.setOnClickListener(null);
            applyOrderWarning.setText(order.getRefundNotice());

            canToggleWarning = false;
        } else if (order.getStatus() == 3) {
            applyOrderActionContainer.setVisibility(View.GONE);
            applyOrderCodeContainer.setVisibility(View.GONE);
            applyOrderCheck.setVisibility(View.GONE);

            applyOrderProgress.setVisibility(View.GONE);
            applyOrderWarning.setText(order.getRefundNotice());
            applyOrderWarning.setOnClickListener(null);

            applyOrderWarning.setVisibility(View.VISIBLE);

            canToggleWarning = false;
        }
    }

    /**
     * Builds the rows in a fixed order. Id, name, phone and creation time are always present; the
     * id number appears only when non-empty, and each later timestamp only when above 0. For
     * example, an unpaid order with no id number gives 4 rows.
     */
    private ArrayList<NameValueObj> buildDetailItems() {
        ArrayList<NameValueObj> nvs = new ArrayList<NameValueObj>();

        NameValueObj orderId = new NameValueObj();
        orderId.setName(getResources().getString(R.string.order_id));
        orderId.setValue(order.getId());
        nvs.add(orderId);

        NameValueObj stuName = new NameValueObj();
        stuName.setName(getResources().getString(R.string.study_name));
        stuName.setValue(order.getName());
        nvs.add(stuName);

        if (!TextUtils.isEmpty(order.getIdNumberDisplay())) {
            NameValueObj idNumber = new NameValueObj();
            idNumber.setName("身份证号");
            idNumber.setValue(order.getIdNumberDisplay());
            nvs.add(idNumber);
        }

        NameValueObj contentTel = new NameValueObj();
        contentTel.setName(getResources().getString(R.string.call_phone));
        contentTel.setValue(order.getTel());
        nvs.add(contentTel);

        NameValueObj beginTime = new NameValueObj();
        beginTime.setName(getResources().getString(R.string.create_time));
        beginTime.setValue(DateFormatUtils.format(order.getCtime(), null));
        nvs.add(beginTime);

        if (order.getPayTime() > 0) {
            NameValueObj payTime = new NameValueObj();
            payTime.setName(getResources().getString(R.string.pay_time));
            payTime.setValue(DateFormatUtils.format(order.getPayTime(), null));
            nvs.add(payTime);
        }

        if (order.getCancelTime() > 0) {
            NameValueObj cancelTime = new NameValueObj();
            cancelTime.setName(getResources().getString(R.string.cancel_time));
            cancelTime.setValue(DateFormatUtils.format(order.getCancelTime(), null));
            nvs.add(cancelTime);
        }

        if (order.getEnrollTime() > 0) {
            NameValueObj signTime = new NameValueObj();
            signTime.setName(getResources().getString(R.string.sign_time));
            signTime.setValue(DateFormatUtils.format(order.getEnrollTime(), null));
            nvs.add(signTime);
        }

        if (order.getRefundTime() > 0) {
            NameValueObj refundingTime = new NameValueObj();
            refundingTime.setName(getResources().getString(R.string.refunding_time));
            refundingTime.setValue(DateFormatUtils.format(order.getRefundTime(), null));
            nvs.add(refundingTime);
        }

        if (order.getRefundSuccessTime() > 0) {
            NameValueObj refundedTime = new NameValueObj();
            refundedTime.setName(getResources().getString(R.string.refunded_time));
            refundedTime.setValue(DateFormatUtils.format(order.getRefundSuccessTime(), null));
            nvs.add(refundedTime);
        }

        return nvs;
    }

    /**
     * Shared by the first-payment and balance buttons. It opens the payment screen with the
     * current order, then sends a pay tracking event marked as coming from the order detail, with
     * the order id.
     */
    void goToPay() {
        ApplyPayActivity.start(OrderDetailActivity.this, order);

        TrackEvent event = new TrackEvent(TrackEvent.Type.orderPay);
        event.setRefer("orderDetail");
        event.setOrderId(order.getId());
        event.send();
    }
}
