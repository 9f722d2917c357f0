package cn.branonex.drivingexam.ui;

/**
 * Base of the screens that a scheme link can open.
 */
public class SchemeActivity extends BaseActionBarActivity {
}
