/*
 * Shows an exam venue's details and a timetable of exam sessions for the date range passed to
 * start(), and lets the user share a screenshot of it or open the venue on a map. onCreate reads
 * the extras, fills the header views and calls loadExamPlans. That call's response goes to
 * applyPlaceInfo for the venue and to fillForm, which turns the per-date plan lists into a grid of
 * FormView cells. fillForm sets dateAndPlanList, maxPlanCount, dateCount and totalCells in that
 * order within one call, and the cell loop depends on all four. fieldInfo is built from the first
 * venue info received and is what the map entry opens.
 */
package cn.branonex.drivingexam.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.share.OnShareItemClickListener;
import cn.branonex.drivingexam.share.ShareContent;
import cn.branonex.drivingexam.share.ShareContentFactory;
import cn.branonex.drivingexam.share.ShareDelegate;
import cn.branonex.drivingexam.share.ShareItem;
import cn.branonex.drivingexam.model.response.ApiResponse;
import cn.branonex.drivingexam.model.DateAndPlanListModel;
import cn.branonex.drivingexam.model.ExamPlanModel;
import cn.branonex.drivingexam.model.PlaceInfoModel;
import cn.branonex.drivingexam.model.PlanListItemModel;
import cn.branonex.drivingexam.model.apply.FieldInfo;
import cn.branonex.drivingexam.ui.apply.MapActivity;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.DateUtils;
import cn.branonex.drivingexam.utils.ScreenshotUtils;
import cn.branonex.drivingexam.utils.StringUtils;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.widget.FormView;
import cn.branonex.drivingexam.widget.StateGifView;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 预约考试
 */
public class AppointExamActivity extends BaseActionBarActivity implements View.OnClickListener, ISimpleDialogListener {

    /**
     * Intent extra keys; start() writes them and onCreate reads them back, so both sides must use
     * the same constants.
     */
    private static final String EXTRA_CERT_TYPE = "extra_certType";
	   private static final String EXTRA_COURSE = "extra_course";
	    private static final String EXTRA_START_DATE = "extra_start_date";
	     private static final String EXTRA_END_DATE = "extra_end_date";
	     private static final String EXTRA_KSDDDH = "extra_ksdddh";

	 private String certType;
        private FieldInfo fieldInfo;
	    /**
	     * Empty-state view, shown instead of scrollView when the response has no data or an empty
	     * plan list.
	     */
	    StateGifView stateGifView;
    protected ShareDelegate shareDelegate;
     private TextView subjectView;
	    private TextView schoolView;
	    private TextView addressView;
	    private FormView formView;
        private ScrollView scrollView;
        private LinearLayout mainLayout;
        private ImageView arrowView;
        private RelativeLayout enterMapView;
    private LoadingDataTipsView tipView;
    private TextView startDateView;
    private TextView zhiView;
    private TextView endDateView;
    private int course;
   
    /**
     * Both dates go to the plan request as given; onCreate sets endDate to startDate when it is
     * empty, which makes the header show a single day.
     */
    private String startDate;
    private String endDate;
    private String ksdddh;
    /**
     * Per-date plan data from the latest response, cleared and refilled on each non-empty result;
     * fillForm pads its plan lists in place.
     */
    private List<DateAndPlanListModel>dateAndPlanList  = new ArrayList<>();
    
    /**
     * Number of dates, i.e. grid columns; set only when fillForm sees a non-empty list, and used
     * as the divisor when mapping a cell index to a date.
     */
    private int dateCount = 0;

    /**
     * Header label per date, kept in the same order as dateAndPlanList.
     */
    private List<String> dateLabels = new ArrayList<>();

    /**
     * Largest plan_list size across all dates, which is the grid's row count.
     */
    private int maxPlanCount = 0;

    /**
     * maxPlanCount times dateCount; for example 3 dates with at most 2 sessions give 6 data cells.
     */
    private int totalCells = 0;

    private static final int DATE_VIEW_MARKER_UNUSED = 1;
    
    /**
     * course selects the subject label, 1 to 4; any other value shows the first label.
     */
    public static void start(Activity activity, String certType,int course,String startDate,String endDate,String ksdddh) {
        Intent intent = new Intent(activity, AppointExamActivity.class);
        intent.putExtra(EXTRA_CERT_TYPE, certType);
        intent.putExtra(EXTRA_COURSE, course);
        intent.putExtra(EXTRA_START_DATE, startDate);
        intent.putExtra(EXTRA_END_DATE, endDate);
        intent.putExtra(EXTRA_KSDDDH, ksdddh);
        activity.startActivity(intent);
    }

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointexam);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("考场详情");

        certType = getIntent().getStringExtra(EXTRA_CERT_TYPE);
        course =getIntent().getIntExtra(EXTRA_COURSE,0);
        startDate =getIntent().getStringExtra(EXTRA_START_DATE);
        endDate =getIntent().getStringExtra(EXTRA_END_DATE);
       if(TextUtils.isEmpty(endDate)){
    	   endDate =startDate;
       }
        ksdddh =getIntent().getStringExtra(EXTRA_KSDDDH);

        stateGifView =findViewById(R.id.coupon_state_gif);
        enterMapView =findViewById(R.id.enterMap);
        tipView =findViewById(R.id.tipView);
        enterMapView.setOnClickListener(this);
        arrowView =findViewById(R.id.ivArrow);
        
        scrollView =findViewById(R.id.scrollView);
        mainLayout =findViewById(R.id.mainLayout);
        subjectView =findViewById(R.id.tv_subject);
        startDateView =findViewById(R.id.tvStartDate);
        zhiView =findViewById(R.id.tvZhi);
        endDateView =findViewById(R.id.tvEndDate);
        
        schoolView =findViewById(R.id.tv_school);
        addressView =findViewById(R.id.tv_address);
        
        formView = findViewById(R.id.formView);
        
        if(subjectView != null){
        	subjectView.setText(getSubjectName());
        }
        
        // The header is filled from the extras first; applyPlaceInfo refreshes it again once the
        // venue arrives.
        updateDateViews();
       loadExamPlans();
    }

    /**
     * Shows only the start date unless both dates are present and differ, in which case the
     * separator and end date are revealed. Both are hidden first so that a later call with a
     * single day undoes an earlier range.
     */
    private void updateDateViews() {
        if (startDateView != null) {
            startDateView.setText(startDate);
        }
        if (zhiView != null) {
            zhiView.setVisibility(View.GONE);
        }
        if (endDateView != null) {
            endDateView.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(endDate) || TextUtils.isEmpty(startDate) || endDate.equals(startDate)) {
            return;
        }

        if (zhiView != null) {
            zhiView.setVisibility(View.VISIBLE);
        }
        if (endDateView != null) {
            endDateView.setText(endDate);
            endDateView.setVisibility(View.VISIBLE);
        }
    }

	    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_appoint_exam, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.menu_share){
            this.share();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Captures mainLayout on the main thread in onPreExecute, saves the bitmap to a file in
     * doInBackground, then opens the share panel with content built from that file path in
     * onPostExecute. A save that yields no path returns null, which shows a failure toast instead
     * of the panel.
     */
    public void share(){
        if(shareDelegate == null){
            shareDelegate = new ShareDelegate(this, false);
        }
        new AsyncTask<String,Void, Object>(){

            Bitmap screenshot;

            @Override
            protected Object doInBackground(String... strings) {
                return buildShareContent(strings);
            }

            @Override
            protected void onPostExecute(Object o) {
                ShareContent content =(ShareContent)o;
                publishShare(content);
            }

            @Override
            protected void onPreExecute() {
                ToastUtils.show(AppointExamActivity.this, getString(R.string.get_ready_to_share));
                // The capture has to happen here, on the main thread, before the background step
                // reads screenshot.
                screenshot = ScreenshotUtils.captureView(mainLayout);
                
            }

            protected ShareContent buildShareContent(String... arg) {

                String path = ScreenshotUtils.saveBitmap(AppointExamActivity.this, screenshot, 3);
                if (TextUtils.isEmpty(path)) {
                    return null;
                }

                return ShareContentFactory.create(path);
            }

            protected void publishShare(ShareContent content){
                if(content == null){
                    ToastUtils.show(AppointExamActivity.this, "分享失败");
                }else{
                    if (shareDelegate == null) {
                        shareDelegate = new ShareDelegate(AppointExamActivity.this, false);
                    }
                    // The item click listener only records an analytics event and returns false.
                    shareDelegate.show(null, null, null, null, content, null, new OnShareItemClickListener() {
                            @Override
                            public boolean onShareItemClick(View view, int position, ShareItem item) {
                                AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "708_exam_plan_detail", "分享考场详情页");
                                return false;
                            }
                    });
                }
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        
    }

    @Override
    public void onClick(View view) {
    	int id = view.getId();
    	// The map opens only after a response has set fieldInfo; before that a tap records the
    	// event and does nothing else.
    	if (id == R.id.enterMap) {
    		AnalyticsUtils.onEvent(JiaKaoTongApplication.getAppContext(), "708_exam_plan_detail", "查看考场地址");

		if(fieldInfo != null){
			 MapActivity.start(AppointExamActivity.this, fieldInfo);
		}
      
    }
    	 
    	 
    }

    /**
     * Shows the loading tip, then queues the plan request with the current extras. On success the
     * tip is hidden, venue info is applied when present, and a non-empty list fills the grid while
     * an empty or missing one swaps the scroll view for the empty-state view. On failure the tip
     * shows its error state.
     */
    public void loadExamPlans() {
    	
    	if(tipView != null){
    		tipView.showLoading();
    	}
        ApiRequests.addToRequestQueue(ApiRequests.getExamPlanList(certType,course,startDate,endDate,ksdddh,new ResponseListener<ApiResponse<ExamPlanModel>>() {
            @Override
            public void onResponse(ApiResponse<ExamPlanModel> response) {
                handleExamPlans(response);
            }

            private void handleExamPlans(ApiResponse<ExamPlanModel> response) {

                if(tipView != null){
            		tipView.hide();
            	}

                if(response != null && response.getData()!= null){

                	
                	// Venue info is applied before the list is checked, so it shows even when the
                	// list turns out empty.
                	if(response.getData().place_info != null){
                		applyPlaceInfo(response.getData().place_info);
                	}
                	
                    if(response.getData().list != null && response.getData().list.size() > 0){
                        stateGifView.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        dateAndPlanList.clear();
                        dateAndPlanList.addAll(response.getData().list);
                        fillForm();
                    }else{
                        stateGifView.setVisibility(View.VISIBLE);
                        scrollView.setVisibility(View.GONE);
                    }
                }else{
                    stateGifView.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // Dismisses any toast still showing before the error tip appears.
                ToastUtils.dismiss();
                
    			if (tipView != null) {
    				tipView.showError();
    			}
            }
        }), " getExamPlanList ");
    }
 
    /**
     * Fills the venue name and address and decides whether the map arrow shows. The arrow needs
     * lat and lng both above zero and a non-empty lxdz, so a venue without an address hides the
     * arrow even when it has coordinates.
     */
    private void applyPlaceInfo(PlaceInfoModel info) {
    	if(subjectView != null){
        	subjectView.setText(getSubjectName());
        }
        updateDateViews();
    	
        if(schoolView != null ){
        	schoolView.setText(info.kcmc);
        }
        if(info.lat > 0 && info.lng > 0){
        	arrowView.setVisibility(View.VISIBLE);
        }else{
        	arrowView.setVisibility(View.GONE);
        }
        if(addressView != null){
			if (info != null && !TextUtils.isEmpty(info.lxdz)) {
				
				addressView.setText(info.lxdz);
				addressView.setVisibility(View.VISIBLE);
			} else {
				addressView.setVisibility(View.GONE);
				arrowView.setVisibility(View.GONE);
			}
		}
        
        
    	// Built only once; later responses leave the map target from the first venue info
    	// unchanged.
    	if(fieldInfo == null){
    		 fieldInfo = new FieldInfo();
		    fieldInfo.setLat(info.lat);
		    fieldInfo.setLng(info.lng);
		    fieldInfo.setName(info.kcmc);
		    fieldInfo.setAddress(info.lxdz);
    	}
		
		
		
	}

	/**
	 * Builds three cell lists for the form: one title per plan index, one header per date, then
	 * the data cells row by row. Every plan_list is padded to maxPlanCount, so each plan index
	 * used in the cell loop exists.
	 */
	private void fillForm() {
        dateLabels.clear();
        maxPlanCount = 0;

        if (dateAndPlanList != null && dateAndPlanList.size() > 0) {
            dateCount = dateAndPlanList.size();

            for (int i = 0; i < dateAndPlanList.size(); i++) {
                List<PlanListItemModel> pList = dateAndPlanList.get(i).plan_list;
                if (pList != null && pList.size() > maxPlanCount) {
                    maxPlanCount = pList.size();
                }
            }

            for (int i = 0; i < dateAndPlanList.size(); i++) {
                // ksrq is reformatted from yyyy-MM-dd; if parsing throws, the raw string is kept
                // as the label.
                String day = dateAndPlanList.get(i).ksrq;
                int date_time = dateAndPlanList.get(i).date_time;
                // A date the server sends without sessions gets an empty list, padded below like the rest.
                if (dateAndPlanList.get(i).plan_list == null) dateAndPlanList.get(i).plan_list = new ArrayList<>();
                List<PlanListItemModel> planList = dateAndPlanList.get(i).plan_list ;

               // pad shorter plan lists with empty entries so every date has the same row count
               if (planList != null && planList.size() < maxPlanCount) {
                    int count = planList.size();
                    for (int j = count; j < maxPlanCount; j++) {
                        planList.add(new PlanListItemModel());
                    }
                }

                Date date = null;
                try {
                    date = DateUtils.parse(day,"yyyy-MM-dd");
                    day = DateUtils.format(date, "MM月dd号");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                try{
                    // date_time is in seconds; multiplying by 1000L in long arithmetic avoids int
                    // overflow when converting to milliseconds. Today's date gets a fixed prefix
                    // and other dates get the formatDay result, each placed on its own line above
                    // the date.
                    if (DateUtils.isToday(date_time * 1000L)) {
                        day = "今天" + "\n" + day;
                    } else {
                        day = DateUtils.formatDay(date.getTime()) + "\n" + day;
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                // One label per date, so dateLabels stays parallel to dateAndPlanList.
                dateLabels.add(day);
            }
        }

        totalCells = maxPlanCount * dateCount;
        
       
        List<FormView.Cell> titles = new ArrayList<>();
        if (maxPlanCount > 0) {
            // Row titles are numbered from 1 through toChineseNumber, one per plan index.
            for (int i = 1; i <= maxPlanCount; i++) {
                FormView.Cell item = new FormView.Cell();
                item.isTitle = true;
                item.text = StringUtils.toChineseNumber(i);
                titles.add(item);
            }
        }
        
        List<FormView.Cell> data = new ArrayList<>();
        if (dateLabels != null && dateLabels.size() > 0) {
            for (String str : dateLabels) {
                FormView.Cell item = new FormView.Cell();
                item.isHeader = true;
                item.span = 1;
                item.text = str;
                data.add(item);
            }
        }
        // cells are laid out row by row: one row per plan index, one column per date
        for (int i = 0; i < totalCells; i++) {
            

            // With 3 dates, cell i = 4 maps to date 4 % 3 = 1 and plan 4 / 3 = 1, which is the
            // second date's second session.
            int day = i % dateCount;
            int plan = i / dateCount;

            
            PlanListItemModel item = dateAndPlanList.get(day).plan_list.get(plan);
            FormView.Cell dataItem = new FormView.Cell();
            dataItem.isHeader = false;
            dataItem.span = 1;
            // A cell shows yyrs/ksrs only when both are non-empty; padded entries and partial data
            // get the fixed placeholder text.
            if (!TextUtils.isEmpty(item.yyrs) && !TextUtils.isEmpty(item.ksrs)) {
                dataItem.text = item.yyrs + "/" + item.ksrs;
            } else {
                dataItem.text = "暂无";
            }
            data.add(dataItem);
        }

        if (formView != null) {
        	
            // dateCount matches the number of header cells built above.
            formView.setData(titles,data, dateCount);
        }
        
        if(scrollView != null){
            // Resets the scroll position to the top 300 ms after the new form is set.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0,0);
                }
            },300);
        }
    }
    /**
     * Maps course 1 to 4 to its subject label. Any other value, including the default 0 from a
     * missing extra, falls back to the first label.
     */
    private String getSubjectName() {
    	String result = "科目一";

	    		if (course == 1) {
	    			result = "科目一";
				} else if(course == 2){
					result = "科目二";
				}else if(course == 3){
					result = "科目三";
				}else if(course == 4){
					result = "科目四";
				}else{
					result = "科目一";
				}
		return result;
	}

    /**
     * Dialog button callbacks required by ISimpleDialogListener; all three do nothing here.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }
}
