/*
 * Shows one class from the ClassInfo kept in the arguments: its name as the title, one text block
 * of price, description and school name, and a phone button whose click is handed to the host
 * ClassDetailActivity.
 */
package cn.branonex.drivingexam.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.model.apply.ClassInfo;
import cn.branonex.drivingexam.ui.apply.ClassDetailActivity;

/**
 * A class's detail: name, price, what it includes and its school; calling the school goes
 * through the host's phone consulting.
 */
public class ClassInfoInternetFragment extends Fragment {

    private static final String ARG_CLASS = "class_info";

    /**
     * Only the class goes into the bundle. onCreateView reads it back with requireArguments, which
     * throws if the fragment was built without this method.
     */
    public static ClassInfoInternetFragment newInstance(ClassInfo classInfo, String refer, String referInfo) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_CLASS, classInfo);
        ClassInfoInternetFragment fragment = new ClassInfoInternetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The price is cast to int before it is formatted, so a price of 3999.5 shows as 3999.
        ClassInfo classInfo = (ClassInfo) requireArguments().getSerializable(ARG_CLASS);
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        ((TextView) view.findViewById(R.id.detail_title)).setText(classInfo.getName());
        ((TextView) view.findViewById(R.id.detail_text)).setText(getString(R.string.price, (int) classInfo.getPrice())
                + "\n" + classInfo.getDesc() + "\n" + classInfo.getSchool().getName());
        // The cast holds only when the host is a ClassDetailActivity; with any other host the
        // click throws ClassCastException.
        view.findViewById(R.id.detail_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ClassDetailActivity) requireActivity()).onPhoneConsultClick();
            }
        });
        return view;
    }
}
