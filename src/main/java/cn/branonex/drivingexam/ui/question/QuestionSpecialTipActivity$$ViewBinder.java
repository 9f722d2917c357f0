/*
 * Wires a QuestionSpecialTipActivity's views to its fields by resource id and routes taps on the
 * top view to its onClick; unbind clears the same four fields.
 */
package cn.branonex.drivingexam.ui.question;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingexam.R;

public class QuestionSpecialTipActivity$$ViewBinder<T extends QuestionSpecialTipActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws with the quoted description when the id is absent from the
        // layout, so all four views must exist. Clicks are debounced by DebouncingOnClickListener
        // before reaching target.onClick, which ends the screen.
        view = finder.findRequiredView(source, R.id.top_view, "field 'topView' and method 'onClick'");
        target.topView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
        view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
        target.webview = finder.castView(view, R.id.webview, "field 'webview'");
        view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
        target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
        view = finder.findRequiredView(source, R.id.tip_layout, "field 'tipLayout'");
        target.tipLayout = finder.castView(view, R.id.tip_layout, "field 'tipLayout'");
    }

    @Override
    public void unbind(T target) {
        target.topView = null;
        target.webview = null;
        target.titleView = null;
        target.tipLayout = null;
    }
}
