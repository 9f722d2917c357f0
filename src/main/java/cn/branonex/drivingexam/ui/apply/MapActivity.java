/*
 * Shows one field on a Baidu map with the user's position, a strip of field photos, a navigation
 * button and, for school entries, an inquiry menu item. The start overloads pack a FieldInfo and
 * optional school data into the intent. onCreate reads them back and finishes when the field has
 * no location. Otherwise it builds the photo grid, places the field marker and starts a location
 * client whose first fix fits field and user on screen. getFieldLatLng supplies the field point
 * everywhere it is drawn or navigated to. onNewIntent rebuilds the screen for a different field,
 * and onDestroy stops location before destroying the map.
 */
package cn.branonex.drivingexam.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.adapter.apply.FieldPicAdapter;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.model.apply.FieldInfo;
import cn.branonex.drivingexam.ui.BaseActionBarActivity;
import cn.branonex.drivingexam.ui.OneShortConsultationSchoolActivity;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.DensityUtils2;
import cn.branonex.drivingexam.utils.LocationManager;
import cn.branonex.drivingexam.utils.NavigationUtils;
import cn.branonex.drivingexam.utils.ToastUtils;
import cn.branonex.drivingexam.widget.MyGridView;
import cn.branonex.supercoach.ui.FindMySchoolActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActionBarActivity {

    /**
     * Intent extra keys; extras left out by a shorter start overload fall back in onCreate to
     * false, 0 or null.
     */
    private static final String EXTRA_FIELD_INFO = "extra_fieldinfo";
    private static final String EXTRA_IS_FROM_SCHOOL = "extra_is_from_school";
    private static final String EXTRA_LAT = "extra_lat";
    private static final String EXTRA_LNG = "extra_lng";
    private static final String EXTRA_AUTH = "extra_auth";
    private static final String EXTRA_HAS_COACH = "extra_hascoach";
    private static final String KEY_SCHOOL_ID = "school_id";
    private static final String EXTRA_TELS = "extra_tels";

    /**
     * True when opened from a school page; it shows the inquiry menu item and picks the
     * FieldPicsActivity overload that carries school data.
     */
    boolean isFromSchool;

    /**
     * 需要选中的图片
     */
    private int selectedIndex;

    @Bind(R.id.map_grid)
    MyGridView mGridView;

    @Bind(R.id.map_scroll)
    HorizontalScrollView mMapScroll;

    /**
     * auth chooses the inquiry screen in onOptionsItemSelected (1 goes to the consultation
     * screen). auth, hasCoach, tels and schoolId are also passed on when photos are opened from a
     * school entry.
     */
    private int auth;
    private int hasCoach;
    private String schoolId;
    private ArrayList<String> tels;

    /**
     * pics holds the field's picture list and is set only when it has more than one entry;
     * picAdapter renders it in the grid.
     */
    private ArrayList<String> pics;
    private FieldPicAdapter picAdapter;

    public static void start(Context context, FieldInfo info) {
        start(context, info, false);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP clears activities above an existing MapActivity and hands it the
     * new intent through onNewIntent instead of creating a second instance.
     */
    public static void start(Context context, FieldInfo info, boolean isFromSchool) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(EXTRA_FIELD_INFO, info);
        intent.putExtra(EXTRA_IS_FROM_SCHOOL, isFromSchool);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void start(Context context, FieldInfo info, boolean isFromSchool, double lat, double lng) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(EXTRA_FIELD_INFO, info);
        intent.putExtra(EXTRA_IS_FROM_SCHOOL, isFromSchool);
        intent.putExtra(EXTRA_LAT, lat);
        intent.putExtra(EXTRA_LNG, lng);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Full variant for school pages; schoolId may be null, in which case onCreate takes the
     * field's own school id.
     */
    public static void start(Context context, FieldInfo info, boolean isFromSchool, double lat, double lng, int auth, int hasCoach, ArrayList<String> tels, String schoolId) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(EXTRA_FIELD_INFO, info);
        intent.putExtra(EXTRA_IS_FROM_SCHOOL, isFromSchool);
        intent.putExtra(EXTRA_LAT, lat);
        intent.putExtra(EXTRA_LNG, lng);
        intent.putExtra(EXTRA_AUTH, auth);
        intent.putExtra(EXTRA_HAS_COACH, hasCoach);
        intent.putExtra(KEY_SCHOOL_ID, schoolId);
        intent.putStringArrayListExtra(EXTRA_TELS, tels);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Bind(R.id.map)
    MapView mapView;
    @Bind(R.id.map_location_refresh)
    ImageView locationRefresh;
    @Bind(R.id.map_nav)
    ImageView mapNav;


    FieldInfo fieldInfo;
    BaiduMap baiduMap = null;
    LocationClient locationClient;
    /**
     * Receives location fixes once it is registered with locationClient in onCreate.
     */
    public MyLocationListenner locationListener = new MyLocationListenner();

    /**
     * Cleared by the first fix so the camera fits field and user only once; later fixes just move
     * the position dot.
     */
    boolean firstLocate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        ButterKnife.bind(this);
        Toolbar mToolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fieldInfo = getIntent().getParcelableExtra(EXTRA_FIELD_INFO);
        isFromSchool = getIntent().getBooleanExtra(EXTRA_IS_FROM_SCHOOL, false);
        auth = getIntent().getIntExtra(EXTRA_AUTH, 0);
        hasCoach = getIntent().getIntExtra(EXTRA_HAS_COACH, 0);
        tels = getIntent().getStringArrayListExtra(EXTRA_TELS);
        schoolId = getIntent().getStringExtra(KEY_SCHOOL_ID);
        // Without a field or its coordinates nothing can be drawn, so the activity finishes before
        // the map or the location client is set up.
        if (fieldInfo == null || fieldInfo.getLatLng() == null) {
            finish();
            return;
        }
        // The photo strip appears only for two or more pictures; one picture or none hides it.
        if (fieldInfo.getPics() != null && fieldInfo.getPics().size() > 1) {
            mMapScroll.setVisibility(View.VISIBLE);
            pics = fieldInfo.getPics();
            // Keeps the preselected index inside the list; for example, index 4 with 3 pictures
            // falls back to 0.
            if (selectedIndex >= fieldInfo.getPics().size()) {
                selectedIndex = 0;
            }
            int len = pics.size();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            float density = dm.density;
            // itemWidth is 60 dp in pixels, for example 120 px at density 2.0.
            itemWidth = (int) (60 * density);
            picAdapter = new FieldPicAdapter(this, pics);
            picAdapter.setSelectedIndex(selectedIndex);

            mGridView.setAdapter(picAdapter);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AnalyticsUtils.onEvent(JiaKaoTongApplication.getContext(),"688_show_field_map","点击底部图片");
                    if (isFromSchool) {
                        FieldPicsActivity.start(MapActivity.this, fieldInfo, position, true, "", auth, hasCoach, tels, schoolId);
                    } else {
                        FieldPicsActivity.start(MapActivity.this, fieldInfo, position, false, true, "");
                    }
                }
            });
            // The grid becomes one row of len columns, 64 dp wide per picture, inside the
            // horizontal scroller. For example, 5 pictures at density 2.0 give a 640 px wide grid
            // of 120 px columns with 3 dp gaps, and NO_STRETCH keeps the columns at that width.
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams((int) (64 * len * density), ViewGroup.LayoutParams.MATCH_PARENT);
            mGridView.setLayoutParams(params);
            mGridView.setColumnWidth(itemWidth);
            mGridView.setHorizontalSpacing(DensityUtils2.dp2px(MapActivity.this, 3.0F));
            mGridView.setStretchMode(GridView.NO_STRETCH);
            mGridView.setNumColumns(len);
            // Scrolls so the selected picture starts near the left edge; for example, index 2 at
            // density 2.0 scrolls to x = 240 px, with the gaps not counted.
            mMapScroll.scrollTo(selectedIndex * itemWidth, 0);
        } else {
            mMapScroll.setVisibility(View.GONE);
        }

        // A school id from the intent wins; otherwise the field's own school id feeds the inquiry
        // screens.
        if (TextUtils.isEmpty(schoolId)) {
            schoolId = fieldInfo.getSchoolId();
        }
        mapView.showZoomControls(false);
        setTitle(fieldInfo.getName());
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        // The field marker goes on first and the camera centres on it at zoom 18; the first
        // location fix later replaces this view with one that fits both points.
        addMarker(getFieldLatLng(), R.drawable.icon_training);
        MapStatus.Builder mapStatusBuilder = new MapStatus.Builder();
        mapStatusBuilder.target(getFieldLatLng()).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatusBuilder.build()));

        // NORMAL mode, with direction enabled and no custom marker icon.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        baiduMap.setMyLocationEnabled(true);
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 1000 ms makes the client deliver a fix about once a second until stop()
        // in onDestroy.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();
        locationRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getContext(),"688_show_field_map","点击复原");
                // Uses the client's last known fix, so the tap does nothing before any fix exists;
                // otherwise the camera fits a box holding both field and user.
                if (locationClient != null) {
                    if (locationClient.getLastKnownLocation() != null) {
                        LatLng latLng = new LatLng(locationClient.getLastKnownLocation().getLatitude(), locationClient.getLastKnownLocation().getLongitude());
                        LatLngBounds bounds = new LatLngBounds.Builder()
                                .include(getFieldLatLng())
                                .include(latLng).build();
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
                    }
                }
            }
        });

        mapNav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtils.onEvent(JiaKaoTongApplication.getContext(),"688_show_field_map","点击导航");
                List<NavigationUtils.NavigationApp> apps = NavigationUtils.getNavigationApps();
                // Navigation opens only when NavigationUtils reports at least one app; otherwise a
                // toast appears.
                if(apps!=null && apps.size()>0) {
                    openNavigation();
                }else {
                    ToastUtils.show("没有找到导航软件");
                }
            }
        });
    }

    /**
     * start() brings an existing map forward; a map opened for another field is built again from
     * the new intent, while the same field keeps the map as it is.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FieldInfo info = intent.getParcelableExtra(EXTRA_FIELD_INFO);
        LatLng latLng = info != null ? info.getLatLng() : null;
        // The coordinates are compared exactly: any change in latitude or longitude, or a new
        // intent without a location, stores the intent and recreates the activity so that onCreate
        // rereads it.
        if (latLng == null || latLng.latitude != fieldInfo.getLatLng().latitude || latLng.longitude != fieldInfo.getLatLng().longitude) {
            setIntent(intent);
            recreate();
        }
    }

    /**
     * Pixel width of one photo column, set in onCreate only when the strip is shown.
     */
    private int itemWidth;

    /**
     * Builds a geo URI for the field point at zoom 15, labelled with district then address joined
     * with no separator, and skips either part when it is empty. For example, district "A" and
     * address "B" give the label "AB". The intent starts only if some installed app resolves it;
     * otherwise the call does nothing.
     */
    public void openNavigation() {
        StringBuilder content = new StringBuilder();
        if (!TextUtils.isEmpty(fieldInfo.getDistrict())) {
            content.append(fieldInfo.getDistrict());
        }
        if (!TextUtils.isEmpty(fieldInfo.getAddress())) {
            content.append(fieldInfo.getAddress());
        }
        String name = content.toString().trim();
        Uri navigationUri = Uri.parse("geo:" + getFieldLatLng().latitude + "," + getFieldLatLng().longitude + "(+" + name + "+)?z=15");

        Intent mapIntent = new Intent(Intent.ACTION_VIEW, navigationUri);
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        }
    }

    /**
     * Returns the field point for map use. When isNeedGDToBD is set, the stored point is converted
     * from the COMMON coordinate type through LocationManager.convert on every call; otherwise it
     * is returned as stored. Returns null when no field is loaded.
     */
    public LatLng getFieldLatLng() {
        if (fieldInfo != null) {
            if (fieldInfo.isNeedGDToBD) {
                return LocationManager.convert(fieldInfo.getLatLng(),
                        CoordinateConverter.CoordType.COMMON);
            } else {
                return fieldInfo.getLatLng();
            }
        }
        return null;
    }

    @Override
    protected void onPause() {
        // The MapView receives the activity's pause and resume calls ahead of the base class.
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
        // the activity may finish in onCreate before the map and location client exist
        if (locationClient != null) {
            // The client stops before the map is destroyed. mapView is then nulled, so any late
            // fix returns at the null check in onReceiveLocation.
            locationClient.stop();
        }
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_apply_xunjia, menu);
        MenuItem item = menu.findItem(R.id.menu_apply_xunjia_item);
        // The inquiry item is always inflated but visible only for school entries.
        item.setVisible(isFromSchool);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_apply_xunjia_item) {
            AnalyticsUtils.onEvent(JiaKaoTongApplication.getContext(),"688_show_field_map","点击询价");
            // auth 1 opens the consultation screen and any other value opens FindMySchoolActivity.
            // Both get schoolId and the trailing auth == 1 flag, which is therefore true only in
            // the first branch.
            if (auth == 1) {
                OneShortConsultationSchoolActivity.enter(this, 3, "练车场地地图", schoolId, "", auth == 1);
            } else {
                FindMySchoolActivity.enter(this, 3, schoolId, "", "练车场地地图", auth == 1);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds a marker with the given drawable at latLng; it needs baiduMap, so it can run only after
     * mapView.getMap() has been assigned.
     */
    private void addMarker(LatLng latLng, int drawable) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(drawable);
        OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap);
        baiduMap.addOverlay(option);
    }

    /**
     * Each fix updates the position dot with its accuracy radius and a fixed direction of 100;
     * only the first fix also moves the camera.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes are ignored, and so are fixes that arrive after onDestroy has nulled
            // mapView.
            if (location == null || mapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100.0F).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            if (firstLocate) {
                firstLocate = false;
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                // Builds the smallest bounds holding the field and the first fix, then animates
                // the camera to fit them.
                LatLngBounds bounds = new LatLngBounds.Builder()
                        .include(getFieldLatLng())
                        .include(latLng).build();
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
            }
        }

        /**
         * Left empty, so POI results have no effect.
         */
        public void onReceivePoi(BDLocation poiLocation) {
        }

    }


}
