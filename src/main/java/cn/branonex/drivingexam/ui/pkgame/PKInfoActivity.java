package cn.branonex.drivingexam.ui.pkgame;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;

/**
 * A plain screen of the game itself (room, exam, random-match guide): a title and what it was given.
 */
abstract class PKInfoActivity extends BaseActionBarActivity {

    protected void showInfo(String title, String info) {
        setContentView(R.layout.activity_pk_info);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);
        ((TextView) findViewById(R.id.tvInfo)).setText(info);
    }
}
