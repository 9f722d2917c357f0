/*
 * Activity whose onCreate only runs the base class setup and sets no layout.
 */
package cn.branonex.drivingexam.ui.pkgame;

import android.os.Bundle;

import cn.branonex.drivingexam.ui.BaseActionBarActivity;

public class PKGameResultActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
