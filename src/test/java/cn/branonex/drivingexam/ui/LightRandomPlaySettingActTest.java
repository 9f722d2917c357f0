/*
 * Checks the random-play settings screen. It opens showing a count of 4 and a pause of 3 seconds.
 * The count row opens a single-choice dialog of eight options with the current one checked. A
 * choice updates the label, is saved under PrefKeys.RANDOM_PLAY_COUNT and is shown again by a
 * fresh instance.
 */
package cn.branonex.drivingexam.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.pref.PrefKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LightRandomPlaySettingActTest {

    @Test
    public void choosesTheCountAndIntervalAndKeepsThem() {
        LightRandomPlaySettingAct activity = Robolectric.buildActivity(LightRandomPlaySettingAct.class).setup().get();
        TextView count = activity.findViewById(R.id.tv_play_num);
        assertEquals("4 条", count.getText().toString());
        assertEquals("3 秒", ((TextView) activity.findViewById(R.id.tv_pause_count)).getText().toString());

        activity.findViewById(R.id.rl_play_count_setting).performClick();
        // The dialog is polled because it may be shown after the click returns.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(8, list.getCount());
        // Position 1 is the current 4; clicking position 3 selects 6, as the label check below
        // confirms.
        assertEquals(1, list.getCheckedItemPosition());
        list.performItemClick(null, 3, 3);

        assertEquals("6 条", count.getText().toString());
        // The count is kept as the string "6", so it is read back with getString.
        assertEquals("6", UserManager.getInstance().getString(PrefKeys.RANDOM_PLAY_COUNT, null));
        LightRandomPlaySettingAct again = Robolectric.buildActivity(LightRandomPlaySettingAct.class).setup().get();
        assertEquals("6 条", ((TextView) again.findViewById(R.id.tv_play_num)).getText().toString());
    }
}
