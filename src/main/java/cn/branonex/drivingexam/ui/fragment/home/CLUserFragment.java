/*
 * Offers one static entry, toBindCoach, which starts SuperCoachListActivity from the given
 * activity; the fragment adds nothing else to Fragment.
 */
package cn.branonex.drivingexam.ui.fragment.home;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.branonex.supercoach.ui.SuperCoachListActivity;

/** The learner's home tab; of it only the way to bind a coach is used: the coach list. */
public class CLUserFragment extends Fragment {

    public static void toBindCoach(Activity activity) {
        activity.startActivity(new Intent(activity, SuperCoachListActivity.class));
    }
}
