/*
 * Hosts a single pending-questions list fragment in flContent, under a toolbar titled 待解决; the
 * rank page opens it. It also implements HeaderHost with zero header height and offset and ignores
 * scroll callbacks.
 */
package cn.branonex.wzsearch.ui.tab_forum.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;

import com.chelun.libraries.clui.ParallaxHeaderViewPager;
import com.chelun.libraries.clui.ParallaxHeaderViewPager.ScrollCallback;

/**
 *   问题待解决页。
 */
public class QuestionUnSolveActivity extends BaseActionBarActivity implements
        ParallaxHeaderViewPager.HeaderHost {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_un_solve);
        init();
    }

    public static void enterQuestionUnSolve(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, QuestionUnSolveActivity.class);
        context.startActivity(intent);
    }
    protected void init(){
        initToolbar();
        initView();
    }

    private void initView() {
        // replace() runs on each onCreate, so after recreation the fragment restored by the
        // manager is swapped for a new one; the list gets arguments 1 and 0, an empty tag id,
        // false and its label.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, FragmentNewQuestion.newInstance
                (1, 0, "", false, "待解决")).commit();
    }

    private void initToolbar() {
        getToolbar().setTitle("待解决");
    }

    @Override
    public float getHeaderHeight() {
        return 0;
    }

    @Override
    public float getHeaderTransY() {
        return 0;
    }

    @Override
    public void onScroll(float scrollY, int maxScrollY) {

    }

    @Override
    public void registerScrollView(Object fragment, ScrollCallback scrollCallback) {

    }
}
