/*
 * Lists one tab's appointments. onCreateView builds an inline adapter over the appointments list,
 * and every onResume asks the server for the tab's type and replaces the list with the answer. A
 * LoadingDataTipsView shows the empty message or a network error, and a row opens
 * AppointmentDetailActivity with its appointment.
 */
package cn.branonex.drivingexam.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.model.appointment.Appointment;
import cn.branonex.drivingexam.model.response.ListResponse;
import cn.branonex.drivingexam.ui.appointment.AppointmentDetailActivity;
import cn.branonex.drivingexam.utils.DateFormatUtils;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The learner's appointments of one tab (type 2 not finished, 1 finished, 3 cancelled), fetched
 * each time the tab comes back; a row opens the appointment.
 */
public class MyAppointmentFragment extends Fragment {

    private static final String ARG_TYPE = "type";

    /**
     * Shared by the adapter and the click handler; only an onResume answer changes it, by clearing
     * and refilling it.
     */
    private final List<Appointment> appointments = new ArrayList<>();
    private LoadingDataTipsView tipsView;
    private BaseAdapter adapter;

    /**
     * The type chooses the tab and is sent as it is to the server on each resume.
     */
    public static Fragment newInstance(int type) {
        MyAppointmentFragment fragment = new MyAppointmentFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_appointment, container, false);
        tipsView = view.findViewById(R.id.appointment_tips);
        ListView list = view.findViewById(R.id.appointment_list);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return appointments.size();
            }

            @Override
            public Appointment getItem(int position) {
                return appointments.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Ids are row positions, which hold only until the next answer replaces the list.
                return position;
            }

            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // A recycled row is reused when offered, which is why every field is set again
                // below.
                if (row == null) {
                    row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_appointment, parent, false);
                }
                // The subject name and course type string are joined with no separator; the time
                // shows the start's date and time, then only the end's hour and minute.
                Appointment a = getItem(position);
                ((TextView) row.findViewById(R.id.appointment_subject)).setText(
                        Subject.fromValue(a.getCourse()).getName() + a.getCourseTypeString());
                ((TextView) row.findViewById(R.id.appointment_status)).setText(a.getStatusName());
                ((TextView) row.findViewById(R.id.appointment_time)).setText(
                        DateFormatUtils.format(a.getStartTime(), "yyyy-MM-dd HH:mm") + "-" + DateFormatUtils.format(a.getEndTime(), "HH:mm"));
                ((TextView) row.findViewById(R.id.appointment_coach)).setText(a.getCoachName());
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position indexes appointments directly because this list has no header rows;
                // the final true is passed on to the detail page.
                AppointmentDetailActivity.startWithAppointment(getActivity(), appointments.get(position), true);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ApiRequests.addToRequestQueue(ApiRequests.myAppointmentList(requireArguments().getInt(ARG_TYPE),
                new ResponseListener<ListResponse<Appointment>>() {
                    @Override
                    public void onResponse(ListResponse<Appointment> response) {
                        // The answer may arrive after the fragment has left its activity; then
                        // getString and the views are not touched.
                        if (!isAdded()) {
                            return;
                        }
                        // Cleared before filling, so a null response or null data shows as no
                        // appointments rather than old rows.
                        appointments.clear();
                        if (response != null && response.getData() != null) {
                            appointments.addAll(response.getData());
                        }
                        adapter.notifyDataSetChanged();
                        // An empty list shows the no-appointment message; otherwise the tips are
                        // hidden so the rows show.
                        if (appointments.isEmpty()) {
                            tipsView.showNoData(getString(R.string.appointment_none));
                        } else {
                            tipsView.hide();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request leaves the earlier rows in place and shows the
                        // network-error tip.
                        if (isAdded()) {
                            tipsView.showNetError();
                        }
                    }
                }), "my appointments");
    }
}
