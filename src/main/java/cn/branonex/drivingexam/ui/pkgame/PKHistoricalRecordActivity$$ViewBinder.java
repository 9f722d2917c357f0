/*
 * Binds the activity's rlMain and listView fields to the views with those ids in the given source,
 * through ButterKnife's findRequiredView, which fails when an id is absent. It nulls both fields
 * again on unbind.
 */
package cn.branonex.drivingexam.ui.pkgame;

import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;

public class PKHistoricalRecordActivity$$ViewBinder<T extends PKHistoricalRecordActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.rlMain = finder.castView(finder.findRequiredView(source, R.id.rlMain, "field 'rlMain'"), R.id.rlMain, "field 'rlMain'");
        target.listView = finder.castView(finder.findRequiredView(source, R.id.listView, "field 'listView'"), R.id.listView, "field 'listView'");
    }

    @Override
    public void unbind(T target) {
        target.rlMain = null;
        target.listView = null;
    }
}
