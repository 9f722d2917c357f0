// Stand-in for the car-type list screen of the maker's car-price module, which can't be had:
// shows the list heading with the "extra_type" argument it was given.
package com.chelun.support.courier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class CarTypeListFragment extends Fragment {
    public static final String EXTRA_TYPE = "extra_type";

    public CarTypeListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        int type = args == null ? 0 : args.getInt(EXTRA_TYPE);
        TextView heading = new TextView(inflater.getContext());
        int pad = Math.round(16 * inflater.getContext().getResources().getDisplayMetrics().density);
        heading.setPadding(pad, pad, pad, pad);
        heading.setText("Car types (" + EXTRA_TYPE + ": " + type + ")");
        return heading;
    }
}
