/*
 * Lays out a screen from a title and a text; subclasses call show from onCreate after
 * super.onCreate.
 */
package cn.branonex.drivingexam.ui;

import android.widget.TextView;

import cn.branonex.drivingexam.R;

/**
 * The plain form of a screen that other screens open: a title and the data the screen was
 * given.
 */
public class PlainActivity extends BaseActionBarActivity {

    /**
     * activity_plain must hold abs_toolbar for getSupportActionBar to return a bar; setTitle comes
     * after setSupportActionBar so onTitleChanged also writes it into abs_title.
     */
    protected void show(CharSequence title, CharSequence text) {
        setContentView(R.layout.activity_plain);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);
        ((TextView) findViewById(R.id.tvInfo)).setText(text);
    }
}
