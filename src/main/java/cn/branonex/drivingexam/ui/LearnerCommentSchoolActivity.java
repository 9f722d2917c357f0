/*
 * Shows the learner's own comment on a school and lets them delete it. onCreate reads the school
 * id and immediately requests the comment. A non-empty result binds its first item, keeps that
 * item's id in commentId, stores comment status 1 in the user preferences and rebuilds the menu so
 * the delete item appears. Choosing delete opens a confirmation dialog, and its positive button
 * sends the delete request with commentId. When the server answers "success", the application is
 * notified and, if a school id was passed in, the school detail screen is opened.
 */
package cn.branonex.drivingexam.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.response.ApiResponse;
import cn.branonex.drivingexam.model.response.ListResponse;
import cn.branonex.drivingexam.ui.apply.SchoolDetailActivity;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.widget.mycoach.MyCoachCardCommentByLearnerView;
import cn.branonex.supercoach.jsonbean.LearnerNewComment;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

public class LearnerCommentSchoolActivity extends BaseActionBarActivity implements ISimpleDialogListener {

    /**
     * Intent extra key; start writes it and onCreate reads it back.
     */
    private static final String SCHOOL_ID_EXTRA = "school_id";
    /**
     * schoolId may be null; then a successful delete shows its toast but opens no school detail
     * screen.
     */
    public static void start(Context context, String schoolId) {
        Intent intent = new Intent(context, LearnerCommentSchoolActivity.class);
        intent.putExtra(SCHOOL_ID_EXTRA, schoolId);
        context.startActivity(intent);
    }

    /**
     * Request code given to the confirmation dialog; onPositiveButtonClicked acts only when the
     * returned code equals it.
     */
    private static final int DELETE_REQUEST_CODE = 1;
    private static final String HAS_COMMENT_KEY = "has_comment";

    private MyCoachCardCommentByLearnerView commentView;
    /**
     * Id of the first comment returned by loadMyComment; deleteComment sends exactly this value.
     */
    private String commentId;
    private String schoolId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learner_comment_school);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("我的评价");

        // Null when the activity was started without the extra; it is read only after a successful
        // delete.
        schoolId = getIntent().getStringExtra(SCHOOL_ID_EXTRA);

        // Must be assigned before loadMyComment, because the response handler binds the loaded
        // comment into this view.
        commentView = findViewById(R.id.my_school_commented_by_learner);

        // 页面初始化加载我的评价
        loadMyComment();
    }

    /**
     * Builds the listener and queues the request under a tag made of the activity's request prefix
     * plus "getMyComment".
     */
    private void loadMyComment() {
        ResponseListener<ListResponse<LearnerNewComment.InfolistBean>> responseListener = new ResponseListener<ListResponse<LearnerNewComment.InfolistBean>>() {
            @Override
            public void onResponse(ListResponse<LearnerNewComment.InfolistBean> response) {
                handleCommentResult(response);
            }

            public void handleCommentResult(ListResponse<LearnerNewComment.InfolistBean> response) {
                // Only the first list item is used. An empty list takes the failure branch and
                // toasts the server message.
                if (response != null && response.getData() != null && !response.getData().isEmpty()) {
                    commentView.bindData(response.getData().get(0));
                    commentId = response.getData().get(0).getId();
                    // The learner has a comment: the delete item is offered from now on.
                    getUserPref().putInt(UserManager.KEY_COMMENT_STATUS, 1);
                    // Makes the framework call onCreateOptionsMenu again, so the delete item can
                    // appear now that the status is 1.
                    invalidateOptionsMenu();
                } else {
                    ToastUtils.showToast(response == null ? "获取数据失败" : response.getMessage());
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error only a toast is shown; commentId and the stored status are
                // left unchanged.
                ToastUtils.showNetworkError();
            }
        };
        final Request request = ApiRequests.getMyComment(responseListener);
        ApiRequests.addToRequestQueue(request, getReqPrefix() + "getMyComment");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete item is added only when the stored comment status is 1, which the load of
        // the comment stores.
        if (getUserPref().getCommentStatus() == 1) {
            getMenuInflater().inflate(R.menu.menu_deletel, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_delete_my_comment) {
            // Returning true marks the delete item as handled, so super is not consulted.
            showDeleteDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void showDeleteDialog() {
        // Any exception while building or showing the dialog is printed, and no dialog appears.
        try {
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setMessage("亲，是否删除您的评价？")
                    .setPositiveButtonText("确认")
                    .setNegativeButtonText("取消")
                    .setRequestCode(DELETE_REQUEST_CODE)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Codes from other dialogs are ignored, so this only reacts to the delete confirmation.
        if (requestCode == DELETE_REQUEST_CODE) {
            deleteComment();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * commentId is whatever loadMyComment stored. It stays null if that load has not returned or
     * returned an empty list, and then nothing is sent.
     */
    private void deleteComment() {
        if (TextUtils.isEmpty(commentId)) {
            ToastUtils.showToast("评论删除失败");
            return;
        }
        ResponseListener<ApiResponse> responseListener = new ResponseListener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                handleDeleteResult(response);
            }

            public void handleDeleteResult(ApiResponse response) {
                // Success needs non-null data equal to "success", ignoring case. Non-null data
                // with any other value shows no toast and opens nothing.
                if (response != null && response.getData() != null) {
                    if ("success".equalsIgnoreCase((String) response.getData())) {
                        ToastUtils.showToast("删除成功");
                        // Tells the application that the comment was removed, before any
                        // navigation.
                        JiaKaoTongApplication.getInstance().notifyCommentDeleted();
                        // The school detail screen opens only when a school id arrived with the
                        // intent.
                        if (!TextUtils.isEmpty(schoolId)) {
                            SchoolDetailActivity.launchWithPersonCenterFlag(LearnerCommentSchoolActivity.this, schoolId, null, null, null, true);
                        }
                    }
                } else {
                    // A null response gets a fixed failure text; a response with null data shows
                    // its own message.
                    ToastUtils.showToast(response == null ? "评论删除失败" : response.getMessage());
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showNetworkError();
            }
        };

        // Sends the id captured by loadMyComment; the tag follows the same prefix scheme as the
        // load request.
        Request request = ApiRequests.deleteMyComment(commentId, responseListener);
        ApiRequests.addToRequestQueue(request, getReqPrefix() + "deleteMyComment");
    }
}
