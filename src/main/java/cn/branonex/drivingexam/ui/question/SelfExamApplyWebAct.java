/*
 * Hosts a WebFragment showing the online exam-booking site. The screen opens in landscape for its
 * first three seconds, then lets the device choose the orientation. A tips view stays until the
 * first page loads, and Back steps through the web history before leaving.
 */
package cn.branonex.drivingexam.ui.question;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.WebFragment;

/**
 * 网上约考的web入口
 */
public class SelfExamApplyWebAct extends BaseActionBarActivity {

    WebFragment webFragment;
    View landscapeTipsView;// 横屏提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the screen is created in landscape from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_self_exam_apply);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("立即预约");

        landscapeTipsView = findViewById(R.id.landscape_tips_view);

        // A re-created screen keeps the web fragment the fragment manager restored.
        webFragment = savedInstanceState == null ? WebFragment.newInstance("http://sh.122.gov.cn/", false)
                : (WebFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        webFragment.setPageLoadListener(new WebFragment.PageLoadListener() {
            @Override
            public void onPageLoaded() {
                if(landscapeTipsView.getVisibility() == View.VISIBLE){
                    landscapeTipsView.setVisibility(View.GONE);
                }
            }
        });
        // Adding again after re-creation would put a second fragment into the same container.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, webFragment);
            transaction.commit();
        }

        // Unlocks after 3000 ms; the Handler is bound to the looper of onCreate's thread, so the
        // call runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }, 3000);
    }

    @Override
    public void onBackPressed() {
        if(webFragment != null && webFragment.goBack()){
            return ;
        }
        super.onBackPressed();
    }
}
