/*
 * Base of the PK info screens; showInfo passes the title and text straight to PlainActivity's
 * show.
 */
package cn.branonex.drivingexam.ui.pkgame;

import cn.branonex.drivingexam.ui.PlainActivity;

/**
 * A plain screen of the game itself (room, exam, random-match guide): a title and what it was given.
 */
abstract class PKInfoActivity extends PlainActivity {

    protected void showInfo(String title, String info) {
        show(title, info);
    }
}
