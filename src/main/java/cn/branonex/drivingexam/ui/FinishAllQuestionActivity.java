/*
 * Shows the summary screen after all practice questions are answered. It displays the subject's
 * predicted score, the days since the app's first launch, the correct ratio and the longest run of
 * correct answers. start() carries the subject, score and ratio as intent extras, while the streak
 * comes from user prefs. onCreate binds views through ButterKnife before using any of them, then
 * grows the progress layout's height from 0 to 201 dp over two seconds. The share button captures
 * the content layout as a bitmap, saves it on a background thread and opens the share dialog with
 * the saved image, logging analytics events along the way.
 */
package cn.branonex.drivingexam.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.share.OnShareItemClickListener;
import cn.branonex.drivingexam.share.ShareContent;
import cn.branonex.drivingexam.share.ShareContentFactory;
import cn.branonex.drivingexam.share.ShareDelegate;
import cn.branonex.drivingexam.share.ShareItem;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.DateUtils;
import cn.branonex.drivingexam.utils.DensityUtils2;
import cn.branonex.drivingexam.utils.GlideHelper;
import cn.branonex.drivingexam.utils.ScreenshotUtils;
import cn.branonex.drivingexam.utils.ToastUtils;

import com.tzlog.dotlib.core.DotLogger;

public class FinishAllQuestionActivity extends BaseActionBarActivity {

    public static final String KEY_SUBJECT = "subject";
    public static final String KEY_SCORE = "score";
    public static final String KEY_CORRECT_RATIO = "correctRatio";

    @Bind(R.id.statistic_subject)
    TextView mStatisticSubject;
    @Bind(R.id.statistic_score)
    TextView mStatisticScore;
    @Bind(R.id.statistic_msg)
    TextView mStatisticMsg;
    @Bind(R.id.tv_progress_first)
    TextView mTvProgressFirst;
    @Bind(R.id.tv_progress_second)
    TextView mTvProgressSecond;
    @Bind(R.id.tv_progress_third)
    TextView mTvProgressThird;
    @Bind(R.id.statistic_share_action)
    Button mStatisticShareAction;
    @Bind(R.id.contentLayout)
    FrameLayout mStatisticContent;
    @Bind(R.id.progressLayout)
    LinearLayout mProgressLayout;

    Subject subject;

    ShareDelegate shareHelper;

    private int score;
    private int correctRatio;
    private int maxStreak;
    private ValueAnimator progressAnimator;

    /**
     * Logs the entry event, then starts without expecting a result. The three ints go into the
     * KEY_ extras that onCreate reads.
     */
    public static void start(Context context, int subject, int score, int correctRatio) {
        DotLogger.log("恭喜答完所有题", "enter");
        Intent intent = new Intent(context, FinishAllQuestionActivity.class);
        intent.putExtra(KEY_SUBJECT, subject);
        intent.putExtra(KEY_SCORE, score);
        intent.putExtra(KEY_CORRECT_RATIO, correctRatio);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_all_question);
        // These two background views are looked up directly rather than through the bound fields.
        GlideHelper.GlideLoader.getInstance().load(this, R.drawable.progress_bg, findViewById(R.id.content_img_bg1));
        GlideHelper.GlideLoader.getInstance().load(this, R.drawable.progress_popover_bg, findViewById(R.id.content_img_bg2));

        ButterKnife.bind(this);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.finish_all_question);
        // A missing subject extra falls back to 1, and a missing score or ratio falls back to 0.
        // Any subject other than Subject_1 gets the second label below.
        subject = Subject.fromValue(getIntent().getIntExtra(KEY_SUBJECT, 1));
        score = getIntent().getIntExtra(KEY_SCORE, 0);
        correctRatio = getIntent().getIntExtra(KEY_CORRECT_RATIO, 0);
        maxStreak = getUserPref().getMaxStreak();
        // Created here and configured in startProgressAnimation. This field is what onDestroy
        // cancels.
        progressAnimator = new ValueAnimator();

        startProgressAnimation();

        if (subject == Subject.Subject_1) {
            mStatisticSubject.setText("科一预测:");
        } else {
            mStatisticSubject.setText("科四预测:");
        }
        mStatisticScore.setText(score + "");


        long startTime = UserManager.getAppPrefs().getLong("first_app_launched_time", 0);
        // Both times are divided down to seconds before daysBetween. A result of 0 or less is
        // shown as day 1.
        int days = DateUtils.daysBetween(startTime / 1000, System.currentTimeMillis() / 1000);
        if (days <= 0) {
            days = 1;
        }
        mTvProgressFirst.setText("这是你在驾考通的第" + days + "天");
        mTvProgressSecond.setText("答题正确率" + correctRatio + "%");
        mTvProgressThird.setText("最高连续答对" + maxStreak + "题");

        mStatisticShareAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "688_practice_complete_all_result", "点击分享");
                share();
            }
        });
    }

    /**
     * Null-safe check used by cancelAnimation, so onDestroy works even if the animator was never
     * created.
     */
    private boolean isAnimating() {
        if (progressAnimator == null) {
            return false;
        } else {
            return progressAnimator.isRunning();
        }
    }

    private void cancelAnimation() {
        if (progressAnimator != null && isAnimating()) {
            progressAnimator.cancel();
        }
    }


    private void startProgressAnimation() {
        // The bar grows by rewriting the layout height on every frame. Without layout params the
        // animation is skipped, and the bar keeps its layout height.
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mProgressLayout.getLayoutParams();
        final int barHeight = DensityUtils2.dp2px(this, 201);
        if (params != null) {
            progressAnimator.setDuration(2000);
            progressAnimator.setFloatValues(0f, 1f);
            progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // The animated fraction scales the full height. For example, if barHeight is
                    // 402 px, a value of 0.5 gives a height of 201 px and the final value 1 gives
                    // the full 402.
                    params.height = (int) (value * barHeight);
                    mProgressLayout.setLayoutParams(params);
                }
            });
            progressAnimator.start();
        }
    }


    private void share() {
        if (mStatisticShareAction != null) {
            // The button is hidden around execute() because onPreExecute, which captures
            // mStatisticContent, runs on this thread before execute() returns. It is shown again
            // right after, once the bitmap has been taken.
            mStatisticShareAction.setVisibility(View.INVISIBLE);
        }
        if (shareHelper == null) {
            shareHelper = new ShareDelegate(this);
        }
        new AsyncTask<String, Void, ShareContent>() {

            // Filled on the UI thread in onPreExecute and only read in doInBackground.
            Bitmap bitmap;

            @Override
            protected ShareContent doInBackground(String... params) {
                // An empty path means saving failed. The null content then makes showShare show
                // the failure toast instead of the dialog.
                String localBitmapUrl = ScreenshotUtils.saveBitmap(FinishAllQuestionActivity.this, bitmap, 3);
                if (TextUtils.isEmpty(localBitmapUrl)) {
                    return null;
                } else {
                    return ShareContentFactory.createImageContent(localBitmapUrl, "");
                }
            }

            @Override
            protected void onPostExecute(ShareContent shareContent) {
                showShare(shareContent);
            }

            @Override
            protected void onPreExecute() {
                ToastUtils.showToast(JiaKaoTongApplication.getInstance(),
                        getString(R.string.get_ready_to_share));
                bitmap = ScreenshotUtils.captureView(mStatisticContent);
            }

            protected void showShare(ShareContent shareContent) {
                if (shareContent != null) {
                    // Rebuilt here if it is null when the task finishes.
                    if (shareHelper == null) {
                        shareHelper = new ShareDelegate(
                                FinishAllQuestionActivity.this);
                    }
                    shareHelper.showShareDialog(null,
                            null, null, null, shareContent, null, new OnShareItemClickListener() {
                                @Override
                                public boolean onShareItemClick(View view, int position, ShareItem item) {
                                    // Each chosen share target is logged with its name.
                                    AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "688_practice_complete_all_result", "分享到" + item.name);
                                    return false;
                                }
                            });
                } else {
                    ToastUtils.showToast(JiaKaoTongApplication.getInstance(),
                            "分享失败");
                }
            }
        }.execute();
        if (mStatisticShareAction != null) {
            mStatisticShareAction.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onBackPressed(boolean doubleBack) {
        super.onBackPressed(doubleBack);
    }

    @Override
    protected void onDestroy() {
        // Stops a running bar animation so its update listener no longer sets layout params after
        // the screen is destroyed.
        cancelAnimation();
        super.onDestroy();
    }
}
