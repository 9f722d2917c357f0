/*
 * Binds the five views of the field map layout by id into MapActivity's fields: the picture grid,
 * its horizontal scroller, the map and two image buttons. unbind nulls all five again.
 */
package cn.branonex.drivingexam.ui.apply;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;

public class MapActivity$$ViewBinder<T extends MapActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // A missing id makes findRequiredView fail at once with the quoted field name, so the
        // layout must contain all five views.
        view = finder.findRequiredView(source, R.id.map_grid, "field 'mGridView'");
        target.mGridView = finder.castView(view, R.id.map_grid, "field 'mGridView'");
        view = finder.findRequiredView(source, R.id.map_scroll, "field 'mMapScroll'");
        target.mMapScroll = finder.castView(view, R.id.map_scroll, "field 'mMapScroll'");
        view = finder.findRequiredView(source, R.id.map, "field 'mapView'");
        target.mapView = finder.castView(view, R.id.map, "field 'mapView'");
        view = finder.findRequiredView(source, R.id.map_location_refresh, "field 'locationRefresh'");
        target.locationRefresh = finder.castView(view, R.id.map_location_refresh, "field 'locationRefresh'");
        view = finder.findRequiredView(source, R.id.map_nav, "field 'mapNav'");
        target.mapNav = finder.castView(view, R.id.map_nav, "field 'mapNav'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields releases the activity's references to the bound views.
        target.mGridView = null;
        target.mMapScroll = null;
        target.mapView = null;
        target.locationRefresh = null;
        target.mapNav = null;
    }
}
