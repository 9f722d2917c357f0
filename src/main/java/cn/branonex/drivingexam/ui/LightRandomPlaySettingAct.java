/*
 * Settings screen for two random-play values kept as strings in the common preferences: a play
 * count from "3" to "10" (default "4") and a pause interval from "1" to "10" seconds. Each row
 * shows its current value with a unit. A tap opens a ListChoiceDialog preselected on that value. A
 * choice updates the field and the label and is written back to the preferences at once.
 */
package cn.branonex.drivingexam.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.pref.PrefKeys;
import cn.branonex.drivingexam.utils.StringUtils;
import cn.branonex.drivingexam.widget.ListChoiceDialog;

import java.util.Arrays;

public class LightRandomPlaySettingAct extends BaseActionBarActivity {
    /**
     * Dialog items and the list searched for the current value; matching is by string equality, so
     * a stored "04" would match nothing.
     */
    private final String[] playCountOptions = new String[]{"3", "4", "5", "6", "7", "8", "9", "10"};
    private final String[] pauseIntervalOptions = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
    /**
     * Mirrors the stored play count and is read by the click handler to preselect the dialog.
     */
    private String playCount;
    private TextView playCountView;
    private String pauseInterval;
    private TextView pauseCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_random_play_setting);
        setupToolbar();
        initSettingViews();
    }

    private void initSettingViews() {
        playCountView = $(R.id.tv_play_num);
        // Falls back to "4" when no count has been stored yet.
        playCount = getCommonPref().getString(PrefKeys.RANDOM_PLAY_COUNT, "4");
        playCountView.setText(StringUtils.concat(playCount, " 条"));
        findViewById(R.id.rl_play_count_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays -1 when the current value is not among the options, for example "12", and
                // that -1 is passed to the dialog.
                int selectIndex = -1;
                for (int i = 0; i < playCountOptions.length; i++) {
                    if (playCount.equals(playCountOptions[i])) {
                        selectIndex = i;
                        break;
                    }
                }
                ListChoiceDialog listChoiceDialog = ListChoiceDialog.newInstance(selectIndex,
                        new ListChoiceDialog.OnChoiceListener() {
                            @Override
                            public void onChoice(String result) {
                                playCount = result;
                                playCountView.setText(StringUtils.concat(playCount, " 条"));
                                // Saved immediately on choice, with no separate confirm step.
                                getCommonPref().putString(PrefKeys.RANDOM_PLAY_COUNT, result);
                            }
                        });
                // Both rows show their dialog under the same fragment tag; its items are set after
                // show is called.
                listChoiceDialog.show(getSupportFragmentManager(), "BaseListFragmentDialog");
                listChoiceDialog.setItems(Arrays.asList(playCountOptions));
            }
        });
        pauseCountView = $(R.id.tv_pause_count);
        // The default comes from PrefKeys rather than a literal like the play count.
        pauseInterval = getCommonPref().getString(PrefKeys.RANDOM_PLAY_INTERVAL, PrefKeys.DEFAULT_RANDOM_PLAY_INTERVAL);
        pauseCountView.setText(StringUtils.concat(pauseInterval, " 秒"));
        findViewById(R.id.rl_play_interval_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectIndex = -1;
                // Same lookup as for the play count; with a stored "3" this stops at index 2.
                for (int i = 0; i < pauseIntervalOptions.length; i++) {
                    if (pauseInterval.equals(pauseIntervalOptions[i])) {
                        selectIndex = i;
                        break;
                    }
                }
                ListChoiceDialog listChoiceDialog = ListChoiceDialog.newInstance(selectIndex,
                        new ListChoiceDialog.OnChoiceListener() {
                            @Override
                            public void onChoice(String result) {
                                pauseInterval = result;
                                pauseCountView.setText(StringUtils.concat(pauseInterval, " 秒"));
                                // The label shows seconds, but the preference holds only the
                                // number as text.
                                getCommonPref().putString(PrefKeys.RANDOM_PLAY_INTERVAL, result);
                            }
                        });
                listChoiceDialog.show(getSupportFragmentManager(), "BaseListFragmentDialog");
                listChoiceDialog.setItems(Arrays.asList(pauseIntervalOptions));
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("随机播放设置");
    }
}
