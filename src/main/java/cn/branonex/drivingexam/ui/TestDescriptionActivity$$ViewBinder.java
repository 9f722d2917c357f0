/*
 * Binds TestDescriptionActivity's required tvQuestion button by resource id on bind and clears the
 * field on unbind. A layout without that id fails at bind time.
 */
package cn.branonex.drivingexam.ui;

import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;

public class TestDescriptionActivity$$ViewBinder<T extends TestDescriptionActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.tvQuestion = finder.castView(finder.findRequiredView(source, R.id.tvQuestion, "field 'tvQuestion'"), R.id.tvQuestion, "field 'tvQuestion'");
    }

    @Override
    public void unbind(T target) {
        target.tvQuestion = null;
    }
}
