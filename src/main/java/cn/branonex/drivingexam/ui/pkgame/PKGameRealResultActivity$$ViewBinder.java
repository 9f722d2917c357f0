/*
 * Generated ButterKnife binder that finds rlMain, listView and ivBottom in the source and assigns
 * them to the activity's fields, with findRequiredView failing when an id is absent. unbind nulls
 * the same three fields.
 */
package cn.branonex.drivingexam.ui.pkgame;

import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;

public class PKGameRealResultActivity$$ViewBinder<T extends PKGameRealResultActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.rlMain = finder.castView(finder.findRequiredView(source, R.id.rlMain, "field 'rlMain'"), R.id.rlMain, "field 'rlMain'");
        target.listView = finder.castView(finder.findRequiredView(source, R.id.listView, "field 'listView'"), R.id.listView, "field 'listView'");
        target.ivBottom = finder.castView(finder.findRequiredView(source, R.id.ivBottom, "field 'ivBottom'"), R.id.ivBottom, "field 'ivBottom'");
    }

    /**
     * Reached through ButterKnife.unbind in the activity's onDestroy.
     */
    @Override
    public void unbind(T target) {
        target.rlMain = null;
        target.listView = null;
        target.ivBottom = null;
    }
}
