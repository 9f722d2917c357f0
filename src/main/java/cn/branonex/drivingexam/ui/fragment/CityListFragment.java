/*
 * Builds a plain white ListView in code, loads the forum cities into two parallel lists, and
 * reports a tap to the host activity. cities holds the models and names holds their display names
 * in the same order, so a tapped position indexes both.
 */
package cn.branonex.drivingexam.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.response.ListResponse;
import cn.branonex.drivingexam.model.setting.ForumCityModel;
import cn.branonex.drivingexam.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities that have a forum; picking one tells the host (a CityChangeListener) the city chosen
 * before, found by the stored same-city forum (prefs_same_city_fid; null when none), and the new one.
 */
public class CityListFragment extends Fragment {

    public interface CityChangeListener {
        void onCityChanged(ForumCityModel oldCity, ForumCityModel newCity);
    }

    /**
     * Refilled on each successful load and empty until then, so nothing can be tapped before the
     * cities arrive.
     */
    private final List<ForumCityModel> cities = new ArrayList<>();

    public static Fragment newInstance() {
        return new CityListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ListView list = new ListView(requireContext());
        list.setBackgroundColor(Color.WHITE);
        final ArrayAdapter<String> names = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(names);
        // The host activity must implement CityChangeListener, or the cast fails.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Null when no city was chosen before; then no city matches and old stays null.
                String fid = UserManager.getInstance().getString("prefs_same_city_fid", null);
                ForumCityModel old = null;
                // There is no break, so if several cities share the fid, the last one wins.
                for (ForumCityModel city : cities) {
                    if (city.getFid().equals(fid)) {
                        old = city;
                    }
                }
                ((CityChangeListener) requireActivity()).onCityChanged(old, cities.get(position));
            }
        });
        ApiRequests.addToRequestQueue(ApiRequests.forumCities(new ResponseListener<ListResponse<ForumCityModel>>() {
            @Override
            public void onResponse(ListResponse<ForumCityModel> response) {
                // A refused answer leaves the previous lists as they were.
                if (response.getCode() != 1 || response.getData() == null) {
                    ToastUtils.show(response.getMsg());
                    return;
                }
                // Both lists are cleared and refilled together, so their positions stay aligned.
                cities.clear();
                cities.addAll(response.getData());
                // ArrayAdapter's clear and add redraw the list on each call by default.
                names.clear();
                for (ForumCityModel city : cities) {
                    names.add(city.getName());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showNetworkError();
            }
        }), "forum cities");
        return list;
    }
}
