/*
 * Robolectric tests cover CommonEditActivity, an edit screen set up entirely from intent extras:
 * title, initial content, hint and maximum length. open builds it from such an intent. The tests
 * type into common_edit_input and then confirm through the menu, press the clear button or press
 * back. They then read the result code, result intent, toast and finishing state that Robolectric
 * records.
 */
package cn.branonex.wzsearch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.drivingexam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonEditActivityTest {

    private CommonEditActivity open(String content, int maxSize) {
        // The intent is built directly from the extra keys, with the application as context, so no
        // caller activity is needed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonEditActivity.class)
                .putExtra(CommonEditActivity.EXTRA_TITLE, "昵称")
                .putExtra(CommonEditActivity.EXTRA_CONTENT, content)
                .putExtra(CommonEditActivity.EXTRA_HINT, "请输入昵称")
                .putExtra(CommonEditActivity.EXTRA_MAX_SIZE, maxSize);
        return Robolectric.buildActivity(CommonEditActivity.class, intent).setup().get();
    }

    private EditText input(Activity activity) {
        return activity.findViewById(R.id.common_edit_input);
    }

    @Test
    public void confirmHandsBackTheText() {
        CommonEditActivity activity = open("老王", 10);
        assertEquals("昵称", ((TextView) activity.findViewById(R.id.abs_title)).getText().toString());
        assertEquals("请输入昵称", ((TextView) activity.findViewById(R.id.common_edit_hint)).getText().toString());
        // The limit label shows the maximum size from EXTRA_MAX_SIZE as a plain number.
        assertEquals("10", ((TextView) activity.findViewById(R.id.common_edit_limit_text)).getText().toString());

        // The text keeps its surrounding spaces and comes back under EXTRS_RET exactly as typed, "
        // 小李 ".
        input(activity).setText(" 小李 ");
        shadowOf(activity).clickMenuItem(R.id.menu_sure);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(" 小李 ", shadowOf(activity).getResultIntent().getStringExtra(CommonEditActivity.EXTRS_RET));
    }

    @Test
    public void confirmRefusesEmptyAndTooLongText() {
        // Starts with null content and a limit of 3, so both refusals below are reachable.
        CommonEditActivity activity = open(null, 3);

        // Text made only of spaces counts as empty.
        input(activity).setText("   ");
        shadowOf(activity).clickMenuItem(R.id.menu_sure);
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());

        // Four characters are over the limit of 3, and the toast names the title and the limit.
        // After both refusals the screen is still open.
        input(activity).setText("四个字啊");
        shadowOf(activity).clickMenuItem(R.id.menu_sure);
        assertEquals("昵称长度不能大于3个字", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void clearButtonEmptiesTheField() {
        CommonEditActivity activity = open("老王", 10);
        View clear = activity.findViewById(R.id.common_edit_clear_btn);
        input(activity).setText("x");
        // The clear button is visible while the field has text and goes away once a click empties
        // it.
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();

        assertEquals("", input(activity).getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }

    @Test
    public void backReturnsTheTextOnlyWhenChanged() {
        CommonEditActivity unchanged = open("老王", 10);
        // Pressing back with the text unchanged finishes with RESULT_CANCELED.
        unchanged.onBackPressed();
        assertTrue(unchanged.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unchanged).getResultCode());

        CommonEditActivity changed = open("老王", 10);
        input(changed).setText("小李");
        changed.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(changed).getResultCode());
        // Back with changed text returns RESULT_OK and puts the text under EXTRS_RET_NO_CONFIRM,
        // leaving EXTRS_RET empty, so a caller can tell a confirmed value from one left by back.
        assertEquals("小李", shadowOf(changed).getResultIntent().getStringExtra(CommonEditActivity.EXTRS_RET_NO_CONFIRM));
        assertNull(shadowOf(changed).getResultIntent().getStringExtra(CommonEditActivity.EXTRS_RET));
    }
}
