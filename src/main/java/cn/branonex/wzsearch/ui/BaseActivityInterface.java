/*
 * Screen helpers: showing the keyboard for a view and telling whether the screen is finishing or
 * destroyed.
 */
package cn.branonex.wzsearch.ui;

import android.view.View;

public interface BaseActivityInterface {

    void showKeyBoard(View view);

    boolean isActivityDead();
}
