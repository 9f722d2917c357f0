/*
 * Lists classes handed over by the caller as a JSON string, with no request of its own.
 * startWithData puts the JSON and the refer values into the intent. onCreate parses the JSON into
 * ClassInfo objects with Gson and fills the adapter, or shows a no-data tip when the list is
 * missing or empty. Tapping a row opens ClassDetailActivity for that class through
 * startFromSchool, passing the same refer values along.
 */
package cn.branonex.drivingexam.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.adapter.apply.ClassInfoAdapter;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.model.apply.ClassInfo;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.widget.LoadMoreListView;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;

import com.android.volley.extend.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ClassListActivity extends BaseActionBarActivity {

    @Bind(R.id.listview)
    LoadMoreListView mListview;
    @Bind(R.id.tipsView)
    LoadingDataTipsView mTipsView;

    private static final String EXTRA_CLASS_LIST_DATA = "classListData";
    private static final String EXTRA_REFER = "refer";
    private static final String EXTRA_REFER_INFO = "referInfo";

    private String refer;
    private String referInfo;
    private ArrayList<ClassInfo> classList;

    private ClassInfoAdapter adapter;

    /**
     * classList must be a JSON array of ClassInfo objects, since onCreate parses it back into that
     * type.
     */
    public static void startWithData(Context context, String classList, String refer, String referInfo) {

        Intent intent = new Intent(context, ClassListActivity.class);
        intent.putExtra(EXTRA_REFER, refer);
        intent.putExtra(EXTRA_REFER_INFO, referInfo);
        intent.putExtra(EXTRA_CLASS_LIST_DATA, classList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_class_list);
        ButterKnife.bind(this);

        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("班型列表");

        // The TypeToken keeps the generic ArrayList<ClassInfo> type for Gson. A missing extra
        // makes fromJson return null, which showClassList treats as no data.
        classList = GsonHelper.getGsonInstance().fromJson(getIntent().getStringExtra(EXTRA_CLASS_LIST_DATA), new TypeToken<ArrayList<ClassInfo>>(){}.getType());
        refer = getIntent().getStringExtra(EXTRA_REFER);
        referInfo = getIntent().getStringExtra(EXTRA_REFER_INFO);

        mListview.setDividerHeight(2);
        // Load-more is off because the whole list arrives at once.
        mListview.setShowLoadMore(false);
        adapter = new ClassInfoAdapter(this);

        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ClassInfo classInfo = (ClassInfo) adapterView.getItemAtPosition(i);
                // Passes false as the upgrade flag, so the detail screen has fromSchool false and
                // loads by class id.
                ClassDetailActivity.startFromSchool(ClassListActivity.this, classInfo.getId(), false, refer, referInfo);
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "644_internet_school_detail", "班型");
            }
        });

        // The tips view is shown first so showClassList can either hide it or put the failure text
        // in it.
        mTipsView.setVisibility(View.VISIBLE);
        showClassList();
    }

    private void showClassList() {

        // Only a non-empty list reaches the adapter; null and empty lists both show the same
        // failure text.
        if (classList != null && classList.size() > 0) {
            mTipsView.hideTips();
            adapter.setContents(classList);
            adapter.notifyDataSetChanged();
        } else {
            mTipsView.showNoData("获取数据失败");
        }
    }
}
