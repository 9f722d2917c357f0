/*
 * Binds TechSecretActivity's four view fields by resource id when ButterKnife.bind runs, and
 * clears them again on unbind. Each lookup is a required one, so a layout lacking any of these ids
 * fails at bind time instead of leaving a null field.
 */
package cn.branonex.drivingexam.ui;

import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;

public class TechSecretActivity$$ViewBinder<T extends TechSecretActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.rootView = finder.castView(finder.findRequiredView(source, R.id.root_view, "field 'rootView'"), R.id.root_view, "field 'rootView'");
        target.refreshLayout = finder.castView(finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'refreshLayout'"), R.id.swipe_refresh_layout, "field 'refreshLayout'");
        target.mListView = finder.castView(finder.findRequiredView(source, R.id.listview, "field 'mListView'"), R.id.listview, "field 'mListView'");
        target.tipsView = finder.castView(finder.findRequiredView(source, R.id.tips_view, "field 'tipsView'"), R.id.tips_view, "field 'tipsView'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to its destroyed view hierarchy.
        target.rootView = null;
        target.refreshLayout = null;
        target.mListView = null;
        target.tipsView = null;
    }
}
