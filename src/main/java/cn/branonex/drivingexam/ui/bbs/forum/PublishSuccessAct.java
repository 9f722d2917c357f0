/*
 * Tells the user that a post was published: launch opens the screen, and onCreate passes the same
 * success text twice to PlainActivity's show, keeping no state of its own.
 */
package cn.branonex.drivingexam.ui.bbs.forum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.branonex.drivingexam.ui.PlainActivity;

/**
 * Says that a post was published.
 */
public class PublishSuccessAct extends PlainActivity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, PublishSuccessAct.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show("发布成功", "发布成功");
    }
}
