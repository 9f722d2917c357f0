/*
 * Offers the course's sprint test behind a share: the button hands the "sprint_test" share content
 * to ShareDelegate, and only a completed share sets the user's share status to 1 through
 * UserManager. Hosted by SprintTestActivity, the activity then reloads its course fragment;
 * anywhere else the status is stored but this screen stays as it is.
 */
package cn.branonex.drivingexam.ui.fragment.sprinttest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.share.ShareContentFactory;
import cn.branonex.drivingexam.share.ShareDelegate;
import cn.branonex.drivingexam.ui.sprinttest.SprintTestActivity;

import com.chelun.clshare.callback.ShareCallback;

/**
 * The sprint test before it is opened: sharing it once opens it (share status 1), and the screen
 * then picks its next fragment.
 */
public class SprintTestUnShareFragment extends Fragment {

    /**
     * Sets no arguments; the host must supply the course under SprintTestActivity.courseTypeExtra,
     * or requireArguments throws.
     */
    public static SprintTestUnShareFragment newInstance() {
        return new SprintTestUnShareFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sprint_test, container, false);
        int course = requireArguments().getInt(SprintTestActivity.courseTypeExtra);
        ((TextView) view.findViewById(R.id.sprint_course)).setText(Subject.fromValue(course).getName() + "考前冲刺");
        ((TextView) view.findViewById(R.id.sprint_info)).setText("分享给好友，即可免费开通考前冲刺");
        Button share = view.findViewById(R.id.sprint_button);
        share.setText("分享开通");
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(v -> new ShareDelegate(requireActivity()).share(null, null, null, null,
                ShareContentFactory.createShareContent("sprint_test"), new ShareCallback() {
                    @Override
                    public void onComplete(Bundle values) {
                        // Stored before the reload, so whatever loadCourseFragment picks is chosen
                        // with the status already at 1.
                        UserManager.getInstance().setShareStatus(1);
                        if (getActivity() instanceof SprintTestActivity) {
                            ((SprintTestActivity) getActivity()).loadCourseFragment();
                        }
                    }

                    // A failed or cancelled share changes nothing: the status stays as it was and
                    // the button can be pressed again.
                    @Override
                    public void onError(int code, String msg) {
                    }

                    @Override
                    public void onCancel() {
                    }
                }, null));
        return view;
    }
}
