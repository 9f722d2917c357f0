package cn.branonex.drivingexam.ui.apply;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.widget.MyGridView;

import com.baidu.mapapi.map.MapView;

public class MapActivity$$ViewBinder<T extends MapActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.map_grid, "field 'mGridView'");
        target.mGridView = (MyGridView) finder.castView(view, R.id.map_grid, "field 'mGridView'");
        view = finder.findRequiredView(source, R.id.map_scroll, "field 'mMapScroll'");
        target.mMapScroll = (HorizontalScrollView) finder.castView(view, R.id.map_scroll, "field 'mMapScroll'");
        // mapView is assigned here, and onDestroy later sets it to null itself.
        view = finder.findRequiredView(source, R.id.map, "field 'mapView'");
        target.mapView = (MapView) finder.castView(view, R.id.map, "field 'mapView'");
        view = finder.findRequiredView(source, R.id.map_location_refresh, "field 'locationRefresh'");
        target.locationRefresh = (ImageView) finder.castView(view, R.id.map_location_refresh, "field 'locationRefresh'");
        view = finder.findRequiredView(source, R.id.map_nav, "field 'mapNav'");
        target.mapNav = (ImageView) finder.castView(view, R.id.map_nav, "field 'mapNav'");
    }

    @Override
    public void unbind(T target) {
        // After unbind, all five view fields are null; code running later must not rely on them.
        target.mGridView = null;
        target.mMapScroll = null;
        target.mapView = null;
        target.locationRefresh = null;
        target.mapNav = null;
    }
}
