/*
 * Shows a topic's memory tips in a window anchored to the top of the screen. The "title" extra
 * picks a key from TYPE_MAP, and that key becomes the type query of a local asset page loaded into
 * the web view. The title text is the topic with a fixed suffix. Tapping outside the window or on
 * the top view closes it.
 */
package cn.branonex.drivingexam.ui.question;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;

import com.chelun.support.clwebview.CLWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * 专项练习答题要点.
 */
public class QuestionSpecialTipActivity extends BaseActionBarActivity {
    /**
     * Keys are the topic titles accepted from the caller; values are the type names passed to the
     * asset page.
     */
    public static final Map TYPE_MAP = new HashMap<String, String>() {
        {
            put("时间", "shijian");
            put("距离", "juli");
            put("处罚", "chufa");
            put("速度", "sudu");
            put("标线", "biaoxian");
            put("标志", "biaozhi");
            put("记分", "jifen");
            put("手势", "shoushi");
            put("信号灯", "xinhaodeng");
            put("酒驾", "jiujia");
            put("灯光", "dengguang");
            put("仪表", "yibiao");
            put("装置", "zhuangzhi");
            put("路况", "lukuang");
            put("规章制度", "guizhangzhidu");
            put("高速驾驶", "gaosujiashi");
            put("动画", "donghua");
            put("意外事故", "yiwaishigu");
        }
    };

    String type;
    @Bind(R.id.top_view)
    View topView;

    @OnClick(R.id.top_view)
    public void onClick() {
        finish();
    }
    @Bind(R.id.webview)
    CLWebView webview;
    @Bind(R.id.title_view)
    TextView titleView;
    @Bind(R.id.tip_layout)
    LinearLayout tipLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, because Android accepts window
        // features only before content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_question_special_tip);
        setFinishOnTouchOutside(true);

        ButterKnife.bind(this);

        getWindow().setGravity(Gravity.TOP);
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        int statusBarHeight = getStatusBarHeight(this);// 状态栏高度
        // Full width and the screen height less the status bar, e.g. 1920 − 72 = 1848 px, so the
        // window fills the area under the status bar.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight - statusBarHeight);

        String title = getStringFromBundle("title");
        if (!TYPE_MAP.containsKey(title)) {
            finish();
        }
        type = (String) TYPE_MAP.get(title);
        titleView.setText(title + "题记忆点");

        String url = "file:///android_asset/memory/question_tip.html?type=" + type;

        // Lets the page's own viewport settings decide its layout width.
        webview.getSettings().setUseWideViewPort(true);

        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        }
    }
}
