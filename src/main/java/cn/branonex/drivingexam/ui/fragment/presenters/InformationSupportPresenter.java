/*
 * Sends an article's vote change to the server and, on code 1, hands the same useful and cancel
 * flags back to InformationDetailActivity; any other outcome shows a toast. detach clears the
 * activity so that answers arriving later do nothing.
 */
package cn.branonex.drivingexam.ui.fragment.presenters;

import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.model.chelun.ApiResponse;
import cn.branonex.drivingexam.ui.bbs.InformationDetailActivity;
import cn.branonex.drivingexam.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;

/**
 * The useful / not useful vote of an article. Once the server has it, the page shows it through
 * updateSupportButtons(useful, cancel): useful, not useful, or no vote after a cancel.
 */
public class InformationSupportPresenter {

    /**
     * Null after detach; both callbacks check it before touching the page or showing a toast.
     */
    private InformationDetailActivity activity;

    public InformationSupportPresenter(InformationDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call queues its own request, and the buttons change only after the server answers with
     * code 1, so the page never shows a vote the server refused.
     */
    public void changeSupport(String articleId, final boolean useful, final boolean cancel) {
        ApiRequests.addToRequestQueue(ApiRequests.changeInformationSupport(articleId, useful, cancel,
                new ResponseListener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        if (activity == null) {
                            return;
                        }
                        if (response.getCode() == 1) {
                            activity.updateSupportButtons(useful, cancel);
                        } else {
                            ToastUtils.show(response.getMsg());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (activity != null) {
                            ToastUtils.showNetworkError();
                        }
                    }
                }), "information support " + articleId);
    }

    /**
     * Queued requests still run after this, but their answers are ignored.
     */
    public void detach() {
        activity = null;
    }
}
