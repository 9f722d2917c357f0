/*
 * Looks up the four views of the refreshable live list layout by id and assigns them into
 * LiveListActivity's fields, then clears those fields again on unbind.
 */
package cn.branonex.drivingexam.ui.apply;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;

public class LiveListActivity$$ViewBinder<T extends LiveListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails at once when the id is absent from the source, naming the quoted
        // field in its message; castView then casts the view to the field's declared type.
        view = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
        target.rootView = finder.castView(view, R.id.root_view, "field 'rootView'");
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'refreshLayout'");
        target.refreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'refreshLayout'");
        view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
        target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
        view = finder.findRequiredView(source, R.id.tipsview, "field 'tipsView'");
        target.tipsView = finder.castView(view, R.id.tipsview, "field 'tipsView'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields drops the activity's references to the bound views.
        target.rootView = null;
        target.refreshLayout = null;
        target.mListView = null;
        target.tipsView = null;
    }
}
