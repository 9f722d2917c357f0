/*
 * Lets the user browse three study plans and join, switch or abandon one, with the choice stored
 * in shared preferences. Tapping a cartoon frame runs selectCartoon. That call animates the
 * selection, loads the plan's list into the adapter, moves the tab strip, and calls
 * refreshPlanState. refreshPlanState reads the saved index and updates the check marks, button
 * label, list alpha, planTitle and the options menu. The button's action depends on its current
 * label. Confirmation dialogs report back through onPositiveButtonClicked, keyed by request code.
 * Frame 1, 2 and 3 always map to the 30-day, 10-day and 5-day plans, and tab positions 0, 1 and 2
 * follow the same order.
 */
package cn.branonex.drivingexam.ui.learnPlan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.adapter.learn.LearnPlanAdapter;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.SlidingMainActivity;
import cn.branonex.drivingexam.ui.alarmclock.ClockMainAct;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.utils.StatusBarUtil;
import cn.branonex.drivingexam.widget.ViewGroupImageTabStrip;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;

import java.util.ArrayList;

/**
 * Implements IPositiveButtonDialogListener so that OK presses in the abandon and change dialogs
 * return here, told apart by their request codes.
 */
public class LearnPlanActivity extends BaseActionBarActivity implements IPositiveButtonDialogListener {

    /**
     * Stored under "prefs_study_plan_index" when no plan is joined; a joined plan stores a tab
     * position from 0 to 2.
     */
    private static final int NO_PLAN_INDEX   = -1;

    /**
     * These codes travel with each dialog, so onPositiveButtonClicked can tell which confirmation
     * was accepted.
     */
    private static final int REQUEST_ABANDON_PLAN = 11110;
    private static final int REQUEST_CHANGE_PLAN = 11111;

    @Bind(R.id.activity_learn_cartoon_group)
    LinearLayout cartoonGroup;
    @Bind(R.id.activity_learn_image_tab)
    ViewGroupImageTabStrip imageTab;
    @Bind(R.id.activity_learn_plan_listView)
    ListView listView;
    @Bind(R.id.activity_learn_plan_btn)
    TextView planBtn;
    @Bind(R.id.activity_learn_plan_btn_bg)
    FrameLayout planBtnBg;

    @Bind(R.id.activity_learn_cartoon1)
    FrameLayout cartoon1;
    @Bind(R.id.activity_learn_cartoon2)
    FrameLayout cartoon2;
    @Bind(R.id.activity_learn_cartoon3)
    FrameLayout cartoon3;
    @Bind(R.id.activity_learn_cartoon1_title)
    TextView cartoon1Title;
    @Bind(R.id.activity_learn_cartoon1_text)
    TextView cartoon1Text;
    @Bind(R.id.activity_learn_cartoon2_title)
    TextView cartoon2Title;
    @Bind(R.id.activity_learn_cartoon2_text)
    TextView cartoon2Text;
    @Bind(R.id.activity_learn_cartoon3_title)
    TextView cartoon3Title;
    @Bind(R.id.activity_learn_cartoon3_text)
    TextView cartoon3Text;

    @Bind(R.id.activity_learn_cartoon1_check)
    View cartoon1Check;
    @Bind(R.id.activity_learn_cartoon2_check)
    View cartoon2Check;
    @Bind(R.id.activity_learn_cartoon3_check)
    View cartoon3Check;

    // cartoon animation
    Animation selectedAnim, normalAnim;
    /**
     * Both lists are kept in frame order, so cartoonChecks index i is the check mark for plan
     * index i.
     */
    ArrayList<View> cartoonFrames = new ArrayList<View>(), cartoonChecks = new ArrayList<View>();

    // adapter
    LearnPlanAdapter adapter;

    // plan
    int planIndex = NO_PLAN_INDEX;
    /**
     * Holds the title of the plan on the current tab, not necessarily the joined one; it is set
     * only by updatePlanTitle.
     */
    String planTitle = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_plan);
        StatusBarUtil.applyStyle(this, false);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.abs_toolbar_container).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((TextView) findViewById(R.id.abs_title)).setTextColor(Color.WHITE);
        setTitle("选择一个适合你的计划");

        // Binding must happen before any @Bind field is used below, including imageTab on the next
        // line.
        ButterKnife.bind(this);
        // setup image tab
        imageTab.setViewGroup(cartoonGroup);

        // setup animation
        selectedAnim = AnimationUtils.loadAnimation(this, R.anim.anim_tab_select);
        normalAnim = AnimationUtils.loadAnimation(this, R.anim.anim_tab_normal);

        // setup cartoon frame
        cartoonFrames.clear();
        cartoonFrames.add(cartoon1);
        cartoonFrames.add(cartoon2);
        cartoonFrames.add(cartoon3);

        // setup cartoon checks
        cartoonChecks.clear();
        cartoonChecks.add(cartoon1Check);
        cartoonChecks.add(cartoon2Check);
        cartoonChecks.add(cartoon3Check);

        // start init
        imageTab.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms later on the main thread, unless the activity is already finishing.
                // refreshPlanState runs first so that planIndex holds the saved value before the
                // switch reads it.
                if (isFinishing()) return;
                // refresh plan state
                refreshPlanState();
                // if joined, select the joined plan
                switch (planIndex) {
                    case 0:
                        selectCartoon(cartoon1);
                        break;
                    case 1:
                        selectCartoon(cartoon2);
                        break;
                    case 2:
                        selectCartoon(cartoon3);
                        break;
                    // Covers NO_PLAN_INDEX and any stored value outside 0 to 2, and shows the
                    // first frame in those cases.
                    default:
                        selectCartoon(cartoon1);
                        break;
                }
            }
        }, 100);

        // setup list adapter
        adapter = new LearnPlanAdapter(this);
        // The adapter is set here in onCreate, before the delayed runnable fires, because
        // selectCartoon calls adapter.setContents.
        listView.setAdapter(adapter);


        // Frame texts come from the study plan manager in the fixed order 30-day, 10-day, 5-day.
        // updatePlanTitle, savePlanForTab and selectCartoon use the same order.
        cartoon1Title.setText(JiaKaoTongApplication.getInstance().getStudyPlanManager().get30Day().getTitle());
        cartoon1Text.setText(JiaKaoTongApplication.getInstance().getStudyPlanManager().get30Day().getText());

        cartoon2Title.setText(JiaKaoTongApplication.getInstance().getStudyPlanManager().get10Day().getTitle());
        cartoon2Text.setText(JiaKaoTongApplication.getInstance().getStudyPlanManager().get10Day().getText());

        cartoon3Title.setText(JiaKaoTongApplication.getInstance().getStudyPlanManager().get5Day().getTitle());
        cartoon3Text.setText(JiaKaoTongApplication.getInstance().getStudyPlanManager().get5Day().getText());
    }


    /**
     * Whether the abandon item shows depends on planIndex. Before the delayed runnable runs,
     * planIndex is still -1, so the item starts hidden. refreshPlanState calls
     * invalidateOptionsMenu, which rebuilds the menu after a join or abandon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_abandon, menu);
        MenuItem item = menu.findItem(R.id.menu_abandon);
        if (planIndex != NO_PLAN_INDEX) {
            // A menu item with an action view handles clicks on that view itself, so the view
            // needs its own listener to reach confirmAbandonPlan.
            View actionView = getLayoutInflater().inflate(R.layout.layout_menu_text, null);
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmAbandonPlan();
                }
            });
            item.setActionView(actionView);
        }
        item.setVisible(planIndex != NO_PLAN_INDEX);
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This path is taken when the item is shown without an action view.
            case R.id.menu_abandon:
                confirmAbandonPlan();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // 从pref中读取当前计划的信息, 刷新UI
    private void refreshPlanState() {
        // read saved index
        planIndex = getCommonPref().getInt("prefs_study_plan_index", NO_PLAN_INDEX);

        // Only the check mark at planIndex becomes visible; with NO_PLAN_INDEX every check is
        // gone.
        for (int i = 0; i < cartoonChecks.size(); i++) {
            if (i == planIndex) {
                cartoonChecks.get(i).setVisibility(View.VISIBLE);
            } else {
                cartoonChecks.get(i).setVisibility(View.GONE);
            }
        }
        // update button
        if (planIndex != NO_PLAN_INDEX) {
            // Example: with planIndex 0 and tab 1 showing, the label becomes "更换计划" and the list
            // is dimmed to 0.7. Returning to tab 0 restores "去练习" and full alpha.
            if (imageTab != null && imageTab.getCurrentPosition() != planIndex) {
                planBtn.setText("更换计划");
                listView.setAlpha(0.7f);
            } else {
                planBtn.setText("去练习");
                listView.setAlpha(1f);
            }
        } else {
            listView.setAlpha(1f);
            planBtn.setText("我要参加");
        }
        // Runs after the tab position is set, because the title is taken from the current tab.
        updatePlanTitle();
        invalidateOptionsMenu();

    }

    private void updatePlanTitle() {
        // Positions outside 0 to 2 leave planTitle at its previous value.
        switch (imageTab.getCurrentPosition()) {
            case 0:
                planTitle = JiaKaoTongApplication.getInstance().getStudyPlanManager().get30Day().getTitle();
                break;
            case 1:
                planTitle = JiaKaoTongApplication.getInstance().getStudyPlanManager().get10Day().getTitle();
                break;
            case 2:
                planTitle = JiaKaoTongApplication.getInstance().getStudyPlanManager().get5Day().getTitle();
                break;
            default:

                break;
        }
    }

    /**
     * Saves the plan object for the current tab; any other position saves nothing.
     */
    private void savePlanForTab() {
        switch (imageTab.getCurrentPosition()) {
            case 0:
                JiaKaoTongApplication.getInstance().getStudyPlanManager().savePlanObj(JiaKaoTongApplication.getInstance().getStudyPlanManager().get30Day());
                break;
            case 1:
                JiaKaoTongApplication.getInstance().getStudyPlanManager().savePlanObj(JiaKaoTongApplication.getInstance().getStudyPlanManager().get10Day());
                break;
            case 2:
                JiaKaoTongApplication.getInstance().getStudyPlanManager().savePlanObj(JiaKaoTongApplication.getInstance().getStudyPlanManager().get5Day());
                break;
            default:

                break;
        }
    }


    @OnClick(R.id.activity_learn_plan_btn_bg)
    public void onBtnClick() {
        // The action depends on the label set by refreshPlanState. Each of the three labels
        // contains exactly one of the tested substrings.
        if (planBtn.getText().toString().contains("去练习")) {
            int index = getCommonPref().getInt("last_tab_testing_index", 0);
            Intent intent = new Intent(LearnPlanActivity.this, SlidingMainActivity.class);
            intent.putExtra("destination_tab", "destination_sign");
            // The saved testing tab is clamped to two choices: for example, 4 gives 3, and 1 or
            // the default 0 gives 0.
            intent.putExtra("extra_set_type_go_tab_index", index >= 3 ? 3 : 0);
            startActivity(intent);
        } else if (planBtn.getText().toString().contains("参加")) {
            joinPlan();
        } else if (planBtn.getText().toString().contains("更换")) {
            confirmChangePlan();
        }
    }

    @OnClick(R.id.activity_learn_alarm)
    public void onAlarmClick() {
        this.startActivity(new Intent(this, ClockMainAct.class));
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(),"540_alarm_enter","学习计划");
    }

    @OnClick({R.id.activity_learn_cartoon1, R.id.activity_learn_cartoon2, R.id.activity_learn_cartoon3})
    public void onCartoonClick(View v) {
        selectCartoon(v);
    }

    /**
     * Returns whether the dialog was shown; with no joined plan nothing is shown and the result is
     * false.
     */
    private boolean confirmAbandonPlan() {
        boolean show = planIndex != NO_PLAN_INDEX;
        if (show) {
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setMessage("确认放弃当前计划吗？")
                    .setTitle(R.string.warm_tips)
                    .setPositiveButtonText(R.string.ok)
                    .setNegativeButtonText(R.string.cancel)
                    .setRequestCode(REQUEST_ABANDON_PLAN)
                    .show();
        }
        return show;
    }

    /**
     * planTitle names the plan on the current tab, which is the plan being switched to.
     */
    private void confirmChangePlan() {
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage("确认更改计划为-" + planTitle)
                .setTitle(R.string.warm_tips)
                .setPositiveButtonText(R.string.ok)
                .setNegativeButtonText(R.string.cancel)
                .setRequestCode(REQUEST_CHANGE_PLAN)
                .show();
    }

    // 选中卡通页面
    private void selectCartoon(View v) {
        // maybe switch animation
        switchCartoonSelection(v);

        // change plan content
        switch (v.getId()) {
            case R.id.activity_learn_cartoon1:
                adapter.setContents(JiaKaoTongApplication.getInstance().getStudyPlanManager().get30Day().getList());
                adapter.notifyDataSetChanged();
                imageTab.setCurrentPosition(0);
                break;
            case R.id.activity_learn_cartoon2:
                adapter.setContents(JiaKaoTongApplication.getInstance().getStudyPlanManager().get10Day().getList());
                adapter.notifyDataSetChanged();
                imageTab.setCurrentPosition(1);
                break;
            case R.id.activity_learn_cartoon3:
                adapter.setContents(JiaKaoTongApplication.getInstance().getStudyPlanManager().get5Day().getList());
                adapter.notifyDataSetChanged();
                imageTab.setCurrentPosition(2);
                break;
        }

        // This runs after setCurrentPosition on purpose. refreshPlanState compares the tab
        // position with planIndex and takes the title from the tab, so the new position must
        // already be set.
        refreshPlanState();
    }

    private void switchCartoonSelection(View v) {
        // The early return skips only the animations; selectCartoon still reloads the list and
        // refreshes state.
        if (v.isSelected()) return; // ignore if already selected

        // deselect all others
        for (View view : cartoonFrames) {
            // Frames that are not selected return early in animateDeselect, so v itself is not
            // animated here.
            animateDeselect(view);
        }

        // animate to selected state
        animateSelect(v);
    }

    private void animateSelect(final View v) {
        // Any animation still running on v is cancelled before the selected flag is checked.
        v.clearAnimation();
        if (v.isSelected()) return; // if selected, do nothing
        // The listener is reinstalled on each call because selectedAnim is one shared instance and
        // must refer to this v. The selected flag flips only when the animation starts, not right
        // away.
        selectedAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setSelected(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(selectedAnim);
    }

    private void animateDeselect(final View v) {
        v.clearAnimation();
        if (!v.isSelected()) return; // if not selected, do nothing
        // normalAnim is also shared, so its listener is rebound to this v before the animation
        // starts; the flag is cleared on start.
        normalAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                v.setSelected(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(normalAnim);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
            // After abandoning, refreshPlanState hides all checks, sets the label to "我要参加", and
            // removes the menu item.
            case REQUEST_ABANDON_PLAN:
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "v661_plan_join", "放弃计划");
                abandonPlan();
                refreshPlanState();
                break;
            case REQUEST_CHANGE_PLAN:
                // The old plan is cleared first. joinPlan then stores the current tab as the new
                // plan and refreshes state itself.
                abandonPlan();
                joinPlan();
                break;
        }
    }

    /**
     * Clears both preference keys and the manager's saved plan object, so a later refresh sees no
     * plan.
     */
    private void abandonPlan() {
        getCommonPref().putInt("prefs_study_plan_index", NO_PLAN_INDEX);
        getCommonPref().putString("prefs_study_plan_title", null);
        JiaKaoTongApplication.getInstance().getStudyPlanManager().savePlanObj(null);
    }

    private void joinPlan() {
        // The joined plan is whatever the tab strip shows. planTitle matches it because every tab
        // change runs updatePlanTitle through refreshPlanState.
        int index = imageTab.getCurrentPosition();
        getCommonPref().putInt("prefs_study_plan_index", index);
        getCommonPref().putString("prefs_study_plan_title", planTitle);
        ToastUtils.show("参加成功");
        AnalyticsUtils.onEvent(JiaKaoTongApplication.getInstance(), "v661_plan_join", "参加计划—" + planTitle);

        // The plan object is saved before refreshPlanState redraws the checks and label.
        savePlanForTab();
        refreshPlanState();
    }

    /**
     * Reads the same key that refreshPlanState uses, without changing planIndex.
     */
    private int getSavedPlanIndex() {
        return getCommonPref().getInt("prefs_study_plan_index", NO_PLAN_INDEX);
    }


    /**
     * A white back icon matches the white title that onCreate sets over the transparent toolbar.
     */
    @Override
    protected int homeAsUpIndicator() {
        return R.drawable.nav_icon_back_white;
    }
}
