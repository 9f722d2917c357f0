/*
 * Ranking screen with weekly and monthly tabs, each holding a FragmentQuestionRank. A rank
 * fragment reports the current user's info back through myRankCallBack, which shows or hides the
 * user's own rank card and resets the pager margins around it. handleUserRank fills that card:
 * avatar, name, signature, adoption count, a rank number or medal image, and a logo sized from
 * string dimensions. handleRankContent builds the change text from the today and yesterday values
 * and links the on-list text to the pending-questions page.
 */
package cn.branonex.wzsearch.ui.tab_forum.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.bbs.user.PersonCenterActivity;
import cn.branonex.drivingexam.utils.LoginChecker;
import cn.branonex.drivingexam.widget.PersonHeadImageView;
import cn.branonex.wzsearch.widget.CustomViewPager;

import com.chelun.libraries.clui.tab.ClTabsView;
import com.chelun.support.climageloader.ImageConfig;
import com.chelun.support.climageloader.ImageLoader;
import com.chelun.support.clutils.utils.DipUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题排行榜页。
 */
public class QuestionRankActivity extends BaseActionBarActivity implements
        FragmentQuestionRank.QuestionRankCallback {
    /**
     * init looks up all the views, so myRankCallBack relies on onCreate having already run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_rank);
        init();
    }

    public static void enterQuestionRank(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, QuestionRankActivity.class);
        context.startActivity(intent);
    }

    protected void init() {
        initToolbar();
        initView();
    }

    private void initToolbar() {
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        setTitle("排行榜");
    }

    private CustomViewPager mVpContent;
    private Fragment[] fragments;
    private ClTabsView mClTabsView;
    private List<String> mStringList;
    private RelativeLayout mRlMyRank;
    private PersonHeadImageView mIvHead;
    private TextView mTvName, mTvRank, mTvLabelRed, mTvLabelBlue, mTvSignature,
            mTvAdoptNum, mTvUp,mTvOnList;
    private ImageView mIvLogo, mIvRank;


    private void initView() {
        mStringList = new ArrayList<>();
        mStringList.add("周排名");
        mStringList.add("月排名");
        fragments = new Fragment[2];
        // Built with arguments 1 and 2; the order must match mStringList, week first, then month.
        fragments[0] = FragmentQuestionRank.newInstance(1);
        fragments[1] = FragmentQuestionRank.newInstance(2);
        mClTabsView = findViewById(R.id.clTabsView);
        mVpContent = findViewById(R.id.vpContent);
        mRlMyRank = findViewById(R.id.rlMyRank);
        mIvHead = findViewById(R.id.ivHead);
        mTvName = findViewById(R.id.tvName);
        mTvRank = findViewById(R.id.tvRank);
        mTvLabelRed = findViewById(R.id.tvLabelRed);
        mTvLabelBlue = findViewById(R.id.tvLabelBlue);
        mIvLogo = findViewById(R.id.ivCarLogo);
        mTvSignature = findViewById(R.id.tvSignature);
        mTvAdoptNum = findViewById(R.id.tvAdoptNum);
        mIvRank = findViewById(R.id.ivRank);
        mTvUp = findViewById(R.id.tvUp);
        mTvOnList = findViewById(R.id.tvOnList);
        mVpContent.setAdapter(new CustomAdapter(getSupportFragmentManager()));
        mClTabsView.setTabs(mStringList, 0);
        mClTabsView.setupWithViewPager(mVpContent);
        mClTabsView.setOnItemSelectListener(new ClTabsView.OnItemSelectListener() {
            @Override
            public void onSelect(int position, String s) {
                mVpContent.setCurrentItem(position);
            }
        });
    }

    public class CustomAdapter extends FragmentPagerAdapter {

        public CustomAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments[i];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    @Override
    public void myRankCallBack(UserInfo userInfo) {
        // The same params object is attached first and its margins are set afterwards: 86dp at the
        // top in both cases, plus 125dp at the bottom only when the rank card is shown.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        mVpContent.setLayoutParams(params);
        // The card is filled and shown only for a logged-in user with non-null info; otherwise it
        // is hidden and no card field is touched.
        if (LoginChecker.isLogin()&&userInfo!=null) {
            mRlMyRank.setVisibility(View.VISIBLE);
            params.setMargins(0, DipUtils.dip2px(86), 0, DipUtils.dip2px(125));
            handleUserRank(userInfo);
        } else {
            mRlMyRank.setVisibility(View.GONE);
            params.setMargins(0, DipUtils.dip2px(86), 0, 0);
        }
    }

    /**
     * handleUserRank indexes this array with today, but only for values 1 and 2; a value of 0
     * takes the text branch instead.
     */
    private int[] imgRanks = new int[]{R.drawable.question_rank_0, R.drawable.question_rank_1, R.drawable
            .question_rank_2};

    private void handleUserRank(final UserInfo userBean) {
        handleRankContent(userBean);
        // The auth value 1 turns the avatar's flag on; any other value turns it off.
        mIvHead.showAvatar(userBean.getAvatar(), userBean.getAuth() == 1 ? true :
                false);
        mIvHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mIvHead!=null&&userBean!=null){
                    PersonCenterActivity.start(QuestionRankActivity.this, userBean.getUid());
                }

            }
        });
        mTvSignature.setText(userBean.getSign());
        mTvName.setText(userBean.getNick());
        // The + "" turns the int into text; setText(int) would treat the number as a string
        // resource id.
        mTvAdoptNum.setText(userBean.getAdopts() + "");
        // Example: today 5 shows "6" at 20sp (5 + 1 is added before the string is joined), today 0
        // shows "暂无" at 16sp, and today 1 or 2 shows imgRanks[1] or imgRanks[2] in place of text.
        int today = userBean.getToday();//今日
        if (today > 2) {
            mTvRank.setText(today + 1 + "");
            mTvRank.setVisibility(View.VISIBLE);
            mIvRank.setVisibility(View.GONE);
            mTvRank.setTextSize(20);
        } else if (today == 0) {
            mTvRank.setVisibility(View.VISIBLE);
            mIvRank.setVisibility(View.GONE);
            mTvRank.setText("暂无");
            mTvRank.setTextSize(16);

        } else {
            mIvRank.setImageResource(imgRanks[today]);
            mTvRank.setVisibility(View.GONE);
            mIvRank.setVisibility(View.VISIBLE);
        }
        ImageLoader.displayImage(QuestionRankActivity.this, new ImageConfig.Builder()
                .url(userBean.getSmall_logo()).into(mIvLogo).build
                        ());
        // The logo's width and height arrive as strings and are used as pixel sizes; if either is
        // null or not a number, the exception is caught and the logo keeps its earlier layout
        // while the image still loads.
        try {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Integer.parseInt
                    (userBean.getSmall_logo_w()), Integer.parseInt(userBean.getSmall_logo_h()));
            // The new params replace the old ones, so the logo's position to the right of the name
            // and its 5dp/17dp margins must be set again here.
            params.addRule(RelativeLayout.RIGHT_OF, R.id.tvName);
            params.setMargins(DipUtils.dip2px(5), DipUtils.dip2px(17), 0, 0);
            mIvLogo.setLayoutParams(params);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives view a background with 2dp rounded corners; an empty color string, or one that
     * Color.parseColor rejects, falls back to defaultColor.
     */
    private void initAuth(@NonNull TextView view, String color, int defaultColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(DipUtils.dip2px(2));
        if (!TextUtils.isEmpty(color)) {
            int colorValue = defaultColor;
            try {
                colorValue = Color.parseColor(color);
            } catch (Throwable ignored) {
            }
            drawable.setColor(colorValue);
        } else {
            drawable.setColor(defaultColor);
        }
        //noinspection deprecation
        view.setBackgroundDrawable(drawable);
    }

    /**
     * Examples: today 0 gives "昨日你超越了0车友"; today 3 with yesterday 0 gives "榜上有名,继续保持"; today 2
     * with yesterday 5 gives "超越了3车友"; today 5 with yesterday 2 gives "有3车友超越你".
     */
    private void handleRankContent(UserInfo userInfo) {
        int today = userInfo.getToday();
        int yesterday = userInfo.getYesterday();
        String content;
        if (today == 0) {
            content = "昨日你超越了0车友";
        } else if (today == 0 || yesterday == 0) {
            content = "榜上有名,继续保持";
        } else if (today <= yesterday) {
            content = "昨日你超越了" + (yesterday - today) + "车友";
        } else if (today > yesterday) {
            content = "昨日有" + (today - yesterday) + "车友超越你";
        } else {
            content = "榜上有名,继续保持";
        }
        mTvUp.setText(content);
        // The listener is set again on every call; tapping opens the pending-questions page.
        mTvOnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuestionUnSolveActivity.enterQuestionUnSolve(QuestionRankActivity.this);
            }
        });
    }


}
