/*
 * Shows the entry to a random PK match from two int extras: the subject tab and how many games
 * have been played.
 */
package cn.branonex.drivingexam.ui.pkgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The way into a match with a random player: the subject and the games played so far.
 */
public class RandomGameGuideActivity extends PKInfoActivity {

    /** 1 = subject one, 4 = subject four. */
    public static final String EXTRA_TAB_INDEX = "extra_tab_index";
    public static final String EXTRA_TOTAL_GAMES = "extra_total_games";

    public static void start(Activity activity, int tabIndex, int totalGames) {
        Intent intent = new Intent(activity, RandomGameGuideActivity.class);
        intent.putExtra(EXTRA_TAB_INDEX, tabIndex);
        intent.putExtra(EXTRA_TOTAL_GAMES, totalGames);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing tab defaults to 1 and only 4 reads as 科四, so any other value shows 科一; a
        // missing total shows 0 games.
        showInfo("随机PK", (getIntent().getIntExtra(EXTRA_TAB_INDEX, 1) == 4 ? "科四" : "科一")
                + "随机PK\n已比赛" + getIntent().getIntExtra(EXTRA_TOTAL_GAMES, 0) + "场");
    }
}
