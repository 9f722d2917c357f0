/*
 * Shows the exam screen for one subject, picked by an int in the launch intent, and lets the user
 * share a picture of it. The subject sets both the screen text and the title. The share button
 * passes the share container to share(). share() logs an analytics event, then runs an AsyncTask
 * that screenshots the container off the UI thread, frames it with top and bottom images, and
 * saves it as image content. Back on the UI thread, publish() offers five platforms through the
 * ShareDelegate made in onCreate. A completed share closes the activity.
 */
package cn.branonex.drivingexam.ui.appointment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.share.ShareContent;
import cn.branonex.drivingexam.share.ShareContentFactory;
import cn.branonex.drivingexam.share.ShareDelegate;
import cn.branonex.drivingexam.share.ShareItem;
import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.ScreenshotUtils;
import cn.branonex.drivingexam.utils.ToastUtils;

import com.chelun.clshare.listener.ShareCallback;

import java.util.ArrayList;
import java.util.List;

public class TranscriptsActivity extends BaseActionBarActivity {

    public static final String EXTRA_SUBJECT_KEY = "EXTRA_SUBJECT";

    /**
     * The subject int goes into the intent under EXTRA_SUBJECT_KEY, and onCreate reads it back
     * from there.
     */
    public static void start(Context context, int subject) {
        Intent intent = new Intent(context, TranscriptsActivity.class);
        intent.putExtra(EXTRA_SUBJECT_KEY, subject);
        context.startActivity(intent);
    }

    private TextView scoreView;
    private Subject subject;
    private View shareContainer;
    private Button shareButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_appointment_exam_score);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Created before the share button is wired up, so every click sees a delegate; publish
        // still checks it for null.
        shareDelegate = new ShareDelegate(this);

        // A missing extra falls back to Subject_1's value, so the screen opens as the first
        // subject.
        subject = Subject.fromValue(getIntent().getIntExtra(EXTRA_SUBJECT_KEY, Subject.Subject_1.value()));

        scoreView = findViewById(R.id.appoint_score_score);
        shareButton = findViewById(R.id.appoint_score_share);
        shareContainer = findViewById(R.id.appoint_score_share_container);

        // The numeral starts as the first one and only Subject_2 to Subject_4 replace it, so
        // Subject_1 and any unmatched subject keep it. For example, Subject_3 gives "科 目 三" for
        // both the score text and the title.
        String sub = "一";
        if (subject != Subject.Subject_1) {
            if (subject == Subject.Subject_2) {
                sub = "二";
            } else if (subject == Subject.Subject_3) {
                sub = "三";
            } else if (subject == Subject.Subject_4) {
                sub = "四";
            }
        }
        scoreView.setText(String.format("科 目 %s", sub));
        setTitle(String.format("科 目 %s", sub));

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        shareContainer.setOnClickListener(clickListener);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The container is passed rather than the button, so the screenshot covers the
                // whole share area.
                share(shareContainer);
            }
        });
    }

    ShareDelegate shareDelegate;

    /**
     * A null view returns before the analytics event is logged and before any task starts.
     */
    void share(final View view) {
        if (view == null) {
            return;
        }
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "400_share", subject.getUmengName() + "考试分享");

        // onPreExecute shows the "get ready" toast on the UI thread, doInBackground does the
        // capture and file work off it, and onPostExecute hands the result back to the UI thread.
        AsyncTask<String, Void, ShareContent> task = new AsyncTask<String, Void, ShareContent>() {
            Bitmap bitmap;

            @Override
            protected void onPreExecute() {
                ToastUtils.show(getString(R.string.get_ready_to_share));
            }

            @Override
            protected ShareContent doInBackground(String... strings) {
                bitmap = ScreenshotUtils.captureView(view);
                BitmapDrawable tile = (BitmapDrawable) getResources().getDrawable(R.drawable.share_top);
                BitmapDrawable bottom = (BitmapDrawable) getResources().getDrawable(R.drawable.share_bottom);
                // The result is the saved image's path; an empty path makes doInBackground return
                // null, which publish turns into the failure toast.
                String screenShot = ScreenshotUtils.composeAndSave(bitmap, tile, bottom);
                if (TextUtils.isEmpty(screenShot)) {
                    return null;
                }
                return ShareContentFactory.createImageContent(screenShot);
            }

            @Override
            protected void onPostExecute(ShareContent shareContent) {
                publish(shareContent);
            }

            // Null content shows the failure toast. Otherwise the user is offered, in order,
            // WeChat, WeChat Moments, QQ, QZone and Weibo.
            protected void publish(ShareContent shareContent) {
                if (shareContent != null) {
                    if (shareDelegate != null) {
                        List<ShareItem> shareItems = new ArrayList<>();
                        shareItems.add(ShareItem.Wechat);
                        shareItems.add(ShareItem.WechatCircle);
                        shareItems.add(ShareItem.QQ);
                        shareItems.add(ShareItem.QZone);
                        shareItems.add(ShareItem.Weibo);
                        // Only a completed share reacts: it shows a success toast and finishes
                        // this activity.
                        shareDelegate.share(null, null, shareItems, null, shareContent, new ShareCallback() {
                            @Override
                            public void onComplete(Bundle bundle) {
                                ToastUtils.show("分享成功");
                                finish();
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {
                            }

                            @Override
                            public void onCancel() {
                            }
                        }, null);
                    }
                } else {
                    ToastUtils.show("分享失败");
                }
            }
        };
        // No arguments are passed, because doInBackground reads the captured view rather than its
        // strings parameter.
        task.execute();
    }
}
