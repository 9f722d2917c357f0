/*
 * Builds the school page from the bundle made by newInstance: a School, the refer values, a flag
 * and the learner's picked latitude and longitude. The shared fragment_detail layout shows the
 * name, the address and the phones, and this page also makes the fields and classes buttons
 * visible. Phone clicks go to the host SchoolDetailActivity. The fields button opens
 * FieldListActivity with the school's data and the stored coordinates, and the classes button
 * hands the classes as JSON, with the refer values, to ClassListActivity.
 */
package cn.branonex.drivingexam.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.model.apply.School;
import cn.branonex.drivingexam.ui.apply.ClassListActivity;
import cn.branonex.drivingexam.ui.apply.FieldListActivity;
import cn.branonex.drivingexam.ui.apply.SchoolDetailActivity;

import com.android.volley.extend.GsonHelper;

/**
 * A school's detail: its name, address and phones; calling it (through the host's contact
 * dialogs), its training fields (measured from the place the learner picked) and its classes.
 */
public class SchoolDetailFragment extends Fragment {

    private static final String ARG_SCHOOL = "school";
    private static final String ARG_REFER = "refer";
    private static final String ARG_REFER_INFO = "refer_info";
    private static final String ARG_FROM_PERSON_CENTER = "from_person_center";
    private static final String ARG_LAT = "lat";
    private static final String ARG_LNG = "lng";

    /**
     * Everything is kept in the arguments; lat and lng are read back only when the fields button
     * is tapped.
     */
    public static SchoolDetailFragment newInstance(School school, String refer, String referInfo, boolean fromPersonCenter, double lat, double lng) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_SCHOOL, school);
        args.putString(ARG_REFER, refer);
        args.putString(ARG_REFER_INFO, referInfo);
        args.putBoolean(ARG_FROM_PERSON_CENTER, fromPersonCenter);
        args.putDouble(ARG_LAT, lat);
        args.putDouble(ARG_LNG, lng);
        SchoolDetailFragment fragment = new SchoolDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        final School school = (School) args.getSerializable(ARG_SCHOOL);
        // The text puts the address first, then on the next line the phones joined by two spaces,
        // so numbers A and B show as "A  B".
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        ((TextView) view.findViewById(R.id.detail_title)).setText(school.getName());
        ((TextView) view.findViewById(R.id.detail_text)).setText(school.getAddress() + "\n" + TextUtils.join("  ", school.getContactTels()));
        // The cast holds only when the host is a SchoolDetailActivity, which shows its contact
        // dialog.
        view.findViewById(R.id.detail_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SchoolDetailActivity) requireActivity()).showContactDialog();
            }
        });
        View fields = view.findViewById(R.id.detail_fields);
        // Shown here; ClassInfoInternetFragment uses the same layout and leaves these buttons
        // untouched.
        fields.setVisibility(View.VISIBLE);
        fields.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FieldListActivity.start(v.getContext(), school.getId(), school.getRealAuth(), school.getHasAuthCoach(),
                        school.getContactTels(), args.getDouble(ARG_LAT), args.getDouble(ARG_LNG));
            }
        });
        Button classes = view.findViewById(R.id.detail_classes);
        // The label carries the class count: a school with 3 classes formats 3 into
        // R.string.school_classes.
        classes.setText(getString(R.string.school_classes, school.getClasses().size()));
        classes.setVisibility(View.VISIBLE);
        classes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The classes travel as one JSON string made by the shared Gson instance; the
                // refer values are passed on unchanged.
                ClassListActivity.startWithData(v.getContext(), GsonHelper.getGsonInstance().toJson(school.getClasses()),
                        args.getString(ARG_REFER), args.getString(ARG_REFER_INFO));
            }
        });
        return view;
    }
}
