/*
 * Shows a list of coaches passed in as a JSON string, lets the user choose among them, and sends
 * one consultation request carrying the chosen coaches' mobile numbers. start packs the coach
 * string and a search-parameter map (wrapped in CoachSearchParams and written as JSON) into intent
 * extras. onCreate calls initViews, which parses both back and builds the list, and then
 * bindCoaches, which marks coaches and hands them to the adapter. The params map is shared state:
 * submitConsult adds "coach_tel" to it, so the request carries the original search parameters plus
 * the selection. bindCoaches must run after initViews because it needs both coaches and adapter.
 */
package cn.branonex.drivingexam.ui.coach;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.extend.GsonHelper;
import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.model.chelun.ApiResponse;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.base.MultiTypeAdapter;
import cn.branonex.drivingexam.ui.searchschoolandcoach.CoachViewBinder;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.utils.StringUtils;
import cn.branonex.drivingexam.utils.params.CoachSearchParams;
import cn.branonex.supercoach.jsonbean.SuperJsonCoachInfo;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.chelun.libraries.clui.adapter.ItemList;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearbyCoachListActivity extends BaseActionBarActivity {

    /**
     * Intent extra keys shared by start and initViews; renaming one side alone breaks the handoff.
     */
    private static String extraData = "ext_data";
    private static String extraParams = "ext_params";

    public List<SuperJsonCoachInfo.InfolistEntity> coaches;
    private HashMap<String, Object> params;

    /**
     * Returns without starting anything when either argument is null. coachArrayStr is stored
     * unchanged and only parsed later, as a JSON list of InfolistEntity.
     */
    public static void start(Activity ctx, String coachArrayStr, HashMap<String, Object> params) {
        if (coachArrayStr == null || params == null) return;
        Intent intent = new Intent(ctx, NearbyCoachListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(extraData, coachArrayStr);

        // the parameter map is wrapped so it can travel as JSON in the extras
        CoachSearchParams searchParams = new CoachSearchParams();
        searchParams.setParams(params);
        bundle.putString(extraParams, GsonHelper.getGsonInstance().toJson(searchParams));

        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nearby_consultation_result);

        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("学车找教练");

        initViews();
        bindCoaches();
    }

    public TextView warnView;
    public TextView submitButton;
    public RecyclerView recyclerView;
    public NearbyCoachListActivity.CoachListAdapter adapter;
    public CoachViewBinder coachViewBinder;

    public void initViews() {
        // If an extra is absent, coaches stays null; later uses of coaches all check for null.
        if (isContainsKey(extraData))
            coaches = GsonHelper.getGsonInstance().fromJson(getIntent().getStringExtra(extraData),
                    new TypeToken<List<SuperJsonCoachInfo.InfolistEntity>>() {}.getType());

        if (isContainsKey(extraParams)) {
            CoachSearchParams searchParams = GsonHelper.getGsonInstance().fromJson(getIntent().getStringExtra(extraParams), CoachSearchParams.class);
            if (searchParams != null)
                params = searchParams.getParams();
        }
        // Falls back to an empty map so submitConsult can always put "coach_tel" into it.
        if (params == null) params = new HashMap<>();

        warnView = findViewById(R.id.tvWarn);
        submitButton = findViewById(R.id.activity_apply_submit);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Select mode lets the binder toggle each entity's selected flag, which the submit handler
        // reads back.
        coachViewBinder = new CoachViewBinder(this, false);
        coachViewBinder.setSelectMode(true);

        adapter = new NearbyCoachListActivity.CoachListAdapter();
        adapter.setLoadMoreEnabled(false);
        // Only InfolistEntity is registered, matching the only item type bindCoaches adds.
        adapter.register(SuperJsonCoachInfo.InfolistEntity.class, coachViewBinder);
        recyclerView.setAdapter(adapter);


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "694_enroll_coach_click", "试试其他教练-提交咨询");

                // Collects mobile numbers of selected coaches in list order; for example three
                // coaches with the second one deselected give two numbers.
                List<String> seleNums = new ArrayList<>();
                if (coaches != null) {
                    for (SuperJsonCoachInfo.InfolistEntity coachInfo : coaches) {
                        if (coachInfo.selected) seleNums.add(coachInfo.getMobile());
                    }
                }

                if (seleNums.isEmpty()) {
                    ToastUtils.show("请选择咨询教练");
                } else {
                    submitConsult(seleNums);
                }
            }
        });
    }


    /**
     * Shows a loading dialog, adds the joined numbers to params and queues the apply request; the
     * result either closes the screen or shows a message.
     */
    private void submitConsult(final List<String> selePhones) {
        if (selePhones == null) return;

        showLoadingDialog();

        // For example ["a", "b"] becomes "a,b"; put replaces any earlier value, so a second submit
        // sends only the current selection.
        String coach_tel = TextUtils.join(",", selePhones);
        params.put("coach_tel", coach_tel);

        // Queued under the tag getReqPrefix() + "all_consult_coach".
        ApiRequests.addToRequestQueue(ApiRequests.superCoachApply(params, new ResponseListener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                dismissLoadingDialog();
                if (isFinishing()) return;

                // Only code 1 counts as success: any server message is shown and the screen
                // closes. Other codes keep the screen open and show the message if there is one.
                if (response != null && response.getCode() == 1) {
                    if (!StringUtils.isEmpty(response.getMessage()))
                        ToastUtils.show(response.getMessage());

                    finish();
                } else if (response != null && !StringUtils.isEmpty(response.getMessage()))
                    ToastUtils.show(response.getMessage());

            }


            @Override
            public void onErrorResponse(VolleyError error) {
                if (isFinishing()) return;

                dismissLoadingDialog();
                ToastUtils.showNetworkError();
            }
        }), getReqPrefix() + "all_consult_coach");

    }


    /**
     * Rebuilds the whole item list each call, resetting every coach to selected.
     */
    public void bindCoaches() {
        ItemList items = new ItemList();

        // every coach starts selected; the first one is marked as the nearest
        if (coaches != null && coaches.size() > 0) {
            SuperJsonCoachInfo.InfolistEntity info;
            for (int i = 0, len = coaches.size(); i < len; i++) {
                info = this.coaches.get(i);
                // Only index 0 gets the first and nearby flags, so the list's first coach is the
                // one shown as nearest.
                if (i == 0) {
                    info.isFirst = true;
                    info.isNearBy = true;
                }
                info.selected = true;
                items.add(info);
            }
        }
        // When adapter has not been created yet, the items are built but nothing is displayed.
        if (adapter != null) adapter.setItems(items);
    }


    class CoachListAdapter extends MultiTypeAdapter {

    }

}
