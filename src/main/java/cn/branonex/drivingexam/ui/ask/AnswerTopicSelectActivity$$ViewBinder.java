/*
 * ButterKnife.bind(this) calls bind to fill the activity's listView and tipsView from its layout,
 * and unbind clears them again.
 */
package cn.branonex.drivingexam.ui.ask;

import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;

public class AnswerTopicSelectActivity$$ViewBinder<T extends AnswerTopicSelectActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails with the quoted field name if the id is absent. castView then
        // converts the view to the field's declared type.
        target.listView = finder
                .castView(finder.findRequiredView(source,
                        R.id.list_view, "field 'listView'"), R.id.list_view,
                        "field 'listView'");
        target.tipsView = finder
                .castView(finder.findRequiredView(source,
                        R.id.tips_view, "field 'tipsView'"), R.id.tips_view,
                        "field 'tipsView'");
    }

    /**
     * Clearing both fields drops the activity's references to its views.
     */
    @Override
    public void unbind(T target) {
        target.listView = null;
        target.tipsView = null;
    }
}
