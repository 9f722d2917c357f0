/*
 * Checks the launcher screen. Started with the package's launch intent, it lists entries whose
 * first two are 买车 and 编辑, and clicking the first opens the car-buying screen. Started with a
 * destination tab and a tab index of 3, it shows 科目四 as the toolbar subtitle.
 */
package cn.branonex.drivingexam.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingexam.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlidingMainActivityTest {

    @Test
    public void launcherListsItsEntriesAndOpensThem() {
        // Builds the screen with the intent the package manager hands out for launching the app,
        // not a bare component intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SlidingMainActivity activity = Robolectric.buildActivity(SlidingMainActivity.class, launch).setup().get();
        ListView list = activity.findViewById(R.id.main_entries);

        // assertEquals compares the adapter items to plain strings, so the adapter must hold the
        // labels themselves.
        assertEquals("买车", list.getAdapter().getItem(0));
        assertEquals("编辑", list.getAdapter().getItem(1));

        // A click with a null view on row 0 is enough to start the car-buying screen.
        list.performItemClick(null, 0, 0);
        assertEquals(BaoJiaMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void practiceDestinationNamesTheSubject() {
        // destination_sign with tab index 3 must yield subject four as the subtitle.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMainActivity.class)
                .putExtra("destination_tab", "destination_sign")
                .putExtra("extra_set_type_go_tab_index", 3);
        SlidingMainActivity activity = Robolectric.buildActivity(SlidingMainActivity.class, intent).setup().get();

        assertEquals("科目四", ((Toolbar) activity.findViewById(R.id.abs_toolbar)).getSubtitle());
    }
}
