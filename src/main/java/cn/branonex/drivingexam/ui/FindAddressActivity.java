/*
 * Lets the user pick a place from a POI list, shows it on a Baidu map, and hands it back to the
 * calling activity. On start it either restores a saved coordinate and place title from user
 * prefs, or asks LocationManager for a fix. The restore path and a successful fix both end in
 * search(), which runs an AMap POI query and fills PoiAdapter. Typing and the keyboard search
 * action start new searches, a list tap changes the adapter's selection, and the commit menu item
 * returns that selection's title, region names and coordinates. The MapView needs its lifecycle
 * calls forwarded from this activity.
 */
package cn.branonex.drivingexam.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.adapter.PoiAdapter;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.model.apply.CityInfo;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.utils.LocationManager;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.widget.WithClearEditText;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

/**
 * 选择地址
 */
public class FindAddressActivity extends BaseActionBarActivity implements
		AdapterView.OnItemClickListener {
	
	/**
	 * Uses request code 0. The caller gets RESULT_OK with the extras built in
	 * onOptionsItemSelected, or the default RESULT_CANCELED when commit finds no selection.
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, FindAddressActivity.class);
		activity.startActivityForResult(intent, 0);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findaddress);
        initViews();
    }

    private LocationManager locationManager;

    /**
     * City that scopes every POI query. It is set from a location fix, and otherwise filled in
     * search() from the application's city name.
     */
    String cityCode;
    /**
     * Last fix in the location provider's own coordinates, not converted. search() falls back to
     * the stored last location while this is null.
     */
    LatLng location;

    private TextView warnView;

    private WithClearEditText searchEdit;

    private PoiAdapter adapter;

    private MapView mapView;

    BaiduMap baiduMap = null;

    private ListView listView;

	/**
	 * Result extras that hold the selected POI's coordinate as the search service returned it.
	 */
	public static final String KEY_LAT = "lat";
	public static final String KEY_LNG = "lng";

    /**
     * Result extras that hold the same point after LocationManager.convert. They are present only
     * when the conversion gives a non-null point.
     */
    public static final String KEY_BAIDU_LAT = "baiduLat";
    public static final String KEY_BAIDU_LNG = "baiduLng";

    private void initViews() {
		setSupportActionBar(findViewById(R.id.abs_toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("地址");

        this.warnView = findViewById(R.id.tv_warn);

        mapView = findViewById(R.id.mapView);
        listView = findViewById(R.id.lv);
        searchEdit = findViewById(R.id.et_search);

        adapter = new PoiAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        searchEdit.addTextChangedListener(textWatcher);
        // The IME search key searches even when the text equals lastQuery, so it can repeat a
        // query that the TextWatcher skipped. A blank field only shows a hint toast. Returning
        // true in both cases marks the action as consumed.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    final String query = searchEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(query)) {
                        ToastUtils.showMessage("请输入您想要搜索的地址");
                        return true;
                    }
					search(query);
					hideKeyBoard();
                    return true;
                }
                return false;
			}
        });
        locationManager = LocationManager.getInstance();
        baiduMap = mapView.getMap();
        showMap(true);

        UserManager.getUserPrefs().getUserInfo();

        CityInfo city = JiaKaoTongApplication.getInstance().getCityInfo();
        if (city != null) {
            city.getCityName();
        }
        // Values stored under these keys restore the previous pick without waiting for a location
        // fix.
        String lat = UserManager.getUserPrefs().getString("sel_lat", "");
        String lng = UserManager.getUserPrefs().getString("sel_lng", "");
        String poi_title = UserManager.getUserPrefs().getString("poi_title", "");

        float dLat = 0;
        float dLng = 0;
        // A value that fails to parse is caught and leaves its coordinate at 0. For example,
        // sel_lat "abc" gives dLat 0, which sends the screen down the locate path below.
        if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
            try {
                dLat = Float.parseFloat(lat);
                dLng = Float.parseFloat(lng);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A zero coordinate or a missing title means there is nothing usable to restore, so a
        // fresh fix is requested behind a loading dialog.
        if (dLat == 0 || dLng == 0 || TextUtils.isEmpty(poi_title)) {
            showLoadingDialog();
            locateCurrent();
        } else {
            try {
                showLocation(new LatLng(dLat, dLng));
                // lastQuery is set before setText so that afterTextChanged sees equal text and
                // does not start a second search. The explicit search below then runs once.
                lastQuery = poi_title;
                searchEdit.setText(poi_title);
                searchEdit.setSelection(poi_title.length());
                search(lastQuery);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Kept in a field so that onDestroy can unregister the same callback instance.
     */
    private LocationManager.LocationCallback lc;

    /**
     * 定位当前位置
     */
    private void locateCurrent() {
		lc = new LocationManager.LocationCallback() {

			@Override
			public void location(AMapLocation amapLocation) {
				dismissLoadingDialog();
				// A null result keeps this callback registered. Only a non-null fix, fail() or
				// onDestroy removes it.
				if (amapLocation == null)
					return;
				locationManager.removeLocationCallback(this);
				// The fix's city code replaces the fallback city name for later searches. Its
				// point goes through LocationManager.convert before it is placed on the Baidu map.
				cityCode = amapLocation.getCityCode();
				location = new LatLng(amapLocation.getLatitude(), amapLocation
						.getLongitude());
				showMap(true);
				showLocation(LocationManager.convert(
					location, CoordinateConverter.CoordType.COMMON));
				// The query becomes the POI name reported with the fix. It is not written into the
				// search field.
				lastQuery = amapLocation.getPoiName();
                search(lastQuery);
			}

			@Override
			public void fail() {
				dismissLoadingDialog();
				// On failure the map is hidden, the warning view is shown instead, and no search
				// is started.
				locationManager.removeLocationCallback(this);
				showMap(false);
			}
		};
		locationManager.addLocationCallback(lc);
		locationManager.startLocation();
	}

    String lastQuery = "";
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit whose text differs from the last query issues a new search, including
            // clearing the field to an empty string. Equal text, such as a programmatic setText of
            // lastQuery, is ignored.
            if (s != null && !s.toString().equals(lastQuery)) {
                lastQuery = s.toString();
                search(lastQuery);
            }
        }
    };

    /**
     * Toggles between the map and the warning text. mapView is null-checked because onDestroy
     * clears it.
     */
    private void showMap(boolean isShow) {
		if (isShow) {
			if (mapView != null)
				mapView.setVisibility(View.VISIBLE);
			warnView.setVisibility(View.GONE);
		} else {
			if (mapView != null)
				mapView.setVisibility(View.GONE);
			warnView.setVisibility(View.VISIBLE);
		}
    }

    /**
     * 在地图上展示经纬度位置
     */
    private void showLocation(LatLng ll) {
        // Clearing first leaves a single marker, the one for this point. Zoom 18 then centres the
        // map on it with an animation.
        baiduMap.clear();
        // 添加Marker，中心点
        addMarker(ll, R.drawable.map_icon_center_location);
        // 缩放比例
        MapStatusUpdate mapStatusUpdate = null;
        MapStatus.Builder mapStatusBuilder = new MapStatus.Builder();
        mapStatusBuilder.target(ll).zoom(18);
        mapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mapStatusBuilder.build());
        baiduMap.animateMapStatus(mapStatusUpdate);
    }

    boolean searchNearby = false;
    PoiSearch lastSearch;
    void search(String query) {
        // cityCode is taken from the application's city name only when no fix has supplied one.
        // Once set, it is reused for every later query.
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = JiaKaoTongApplication.getInstance().getCityInfo()
                    .getCityName();
        }
        // Each query asks for page 0 with up to 20 results and an empty type filter.
        PoiSearch.Query poiQuery = new PoiSearch.Query(query, "", cityCode);
        poiQuery.setPageSize(20);
        poiQuery.setPageNum(0);
        final PoiSearch poiSearch = new PoiSearch(this, poiQuery);
        // Stored so that the listener below can compare by identity and drop answers from searches
        // that were replaced.
        lastSearch = poiSearch;
        // The 1000-radius bound around location applies only to an empty query with searchNearby
        // set. Otherwise the search covers the whole city.
        if (TextUtils.isEmpty(query) && searchNearby) {
            if (location == null) {
                location = UserManager.getUserPrefs().getLastLocation();
            }
            PoiSearch.SearchBound sb = new PoiSearch.SearchBound(new LatLonPoint(
                    location.latitude, location.longitude), 1000);
            poiSearch.setBound(sb);
        }
        poiSearch
                .setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                    @Override
                    public void onPoiSearched(PoiResult result, int code) {
                        // A failed search or an empty result leaves the current list and selection
                        // as they were. So does the late answer of a search that a newer one replaced.
                        if (poiSearch == lastSearch && code == 0 && result != null
                                && result.getPois() != null
                                && result.getPois().size() > 0) {
                            adapter.setContents(result.getPois());
                            // A selection made earlier is kept across new results, even if it is
                            // not among them. Only when nothing is selected does the first result
                            // become the selection, so commit has an item after any successful
                            // search.
                            if (adapter.selectedItem == null) {
                                adapter.selectedItem = result.getPois().get(0);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onPoiItemDetailSearched(
                            PoiItemDetail detail, int code) {

                    }
                });
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The selection changes even when the map is hidden or the POI has no point; only the map
        // update depends on those.
        PoiItem poi = (PoiItem) parent.getItemAtPosition(position);
        if (poi != null && adapter != null) {
            if (poi.getLatLonPoint() != null
                    && mapView.getVisibility() == View.VISIBLE) {
                baiduMap.clear();
                LatLng ll = new LatLng(poi.getLatLonPoint().getLatitude(), poi
                        .getLatLonPoint().getLongitude());
                showLocation(LocationManager.convert(
                        ll, CoordinateConverter.CoordType.COMMON));
            }
            adapter.selectedItem = poi;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 增加marker
     */
    private void addMarker(LatLng ll, int resId) {
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(resId);
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(ll).icon(bitmap);
        // 在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_findaddress, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the commit item is handled here. Every item, including commit after finish(), is
        // still passed to the superclass.
        if (item.getItemId() == R.id.menu_commit) {
            if (adapter != null && adapter.selectedItem != null) {
                Intent i = new Intent();
                // Title, province, city and district names are copied from the selected POI.
                // Coordinates are added only when the POI carries a point.
                i.putExtra("address", adapter.selectedItem.getTitle());
                i.putExtra("province", adapter.selectedItem.getProvinceName());
                i.putExtra("city", adapter.selectedItem.getCityName());
                i.putExtra("district", adapter.selectedItem.getAdName());
                if (adapter.selectedItem.getLatLonPoint() != null) {
                    double lat = adapter.selectedItem.getLatLonPoint()
                            .getLatitude();
                    double lng = adapter.selectedItem.getLatLonPoint()
                            .getLongitude();
                    LatLng poiLatLng = new LatLng(lat, lng);
                    i.putExtra(KEY_LAT, lat);
                    i.putExtra(KEY_LNG, lng);
                    LatLng mapLatLng = LocationManager.convert(poiLatLng,
                            CoordinateConverter.CoordType.COMMON);
                    if (mapLatLng != null) {
                        i.putExtra(KEY_BAIDU_LAT, mapLatLng.latitude);
                        i.putExtra(KEY_BAIDU_LNG, mapLatLng.longitude);
                    }
                }
                setResult(RESULT_OK, i);
                finish();
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // The MapView is driven by these forwarded lifecycle calls. onDestroy also nulls mapView,
        // so showMap skips it afterwards.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        // A fix that comes after the screen is gone must not reach it.
        locationManager.removeLocationCallback(lc);
        mapView = null;
        super.onDestroy();
    }

}
