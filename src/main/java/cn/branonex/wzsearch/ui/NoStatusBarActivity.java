package cn.branonex.wzsearch.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the forum screens' BaseActivity: an AppCompat activity that lays out its own bar
 * (the ClToolbar with id navigationBar) instead of the theme's action bar.
 */
public abstract class NoStatusBarActivity extends AppCompatActivity {
}
