package cn.branonex.drivingexam.ui;

import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingexam.R;

/**
 * A plain screen (the PK game's room, exam and random-match guide, the VIP notices, ...): a title
 * and what it was given.
 */
public abstract class InfoActivity extends BaseActionBarActivity {

    protected void showInfo(String title, String info) {
        setContentView(R.layout.activity_pk_info);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);
        ((TextView) findViewById(R.id.tvInfo)).setText(info);
    }
}
