/*
 * Shows a friends' PK room before its game from the PKData and mode extras: whose view it is, the
 * room code, and the subject and question count.
 */
package cn.branonex.drivingexam.ui.pkgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.branonex.drivingexam.model.pkgame.PKData;

/**
 * A friends' room before its game starts: the room code and its choices.
 */
public class PkGameStartActivity extends PKInfoActivity {

    public static final String EXTRA_PKDATA = "extra_pkdata";
    /** 1 = the user made the room; 2 = the user joined it or came back to it. */
    public static final String EXTRA_MODE = "extra_mode";

    /**
     * The mode is put in EXTRA_MODE as given; only 1 reads as the maker's view.
     */
    public static void start(Activity activity, PKData data, int mode) {
        Intent intent = new Intent(activity, PkGameStartActivity.class);
        intent.putExtra(EXTRA_PKDATA, data);
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PKData data = (PKData) getIntent().getSerializableExtra(EXTRA_PKDATA);
        // A missing mode defaults to 2, so any value other than 1 shows the joiner's text.
        String who = getIntent().getIntExtra(EXTRA_MODE, 2) == 1 ? "你创建了房间，等待好友加入" : "你已进入房间";
        showInfo("驾考PK赛", who + "\n房间号 " + data.room_key
                + "\n" + (data.course == 4 ? "科四" : "科一") + " 共" + data.questions_count + "题");
    }
}
