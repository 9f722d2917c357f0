/*
 * Fills each view field of a LearnPlanActivity from the layout and wires its click handlers, then
 * clears those fields again. bind looks up every required view in source by id and casts it to the
 * field's type. Four views also get a debounced click listener: the button background, the three
 * cartoon frames, and the alarm view. Each listener forwards to an activity method, so clicks
 * reach onBtnClick, onCartoonClick or onAlarmClick. unbind only nulls the stored fields, so it
 * must follow bind for the same target.
 */
package cn.branonex.drivingexam.ui.learnPlan;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingexam.R;

/**
 * The type parameter lets bind and unbind write the package-visible fields of LearnPlanActivity or
 * of any subclass of it.
 */
public class LearnPlanActivity$$ViewBinder<T extends LearnPlanActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws if the id is absent from source, and the quoted text names the
        // field in that error. castView then casts to the field's declared type, so a layout
        // widget of another type also fails here rather than later.
        target.cartoonGroup = finder.castView(finder.findRequiredView(source, R.id.activity_learn_cartoon_group, "field 'cartoonGroup'"), R.id.activity_learn_cartoon_group, "field 'cartoonGroup'");
        target.imageTab = finder.castView(finder.findRequiredView(source, R.id.activity_learn_image_tab, "field 'imageTab'"), R.id.activity_learn_image_tab, "field 'imageTab'");
        target.listView = finder.castView(finder.findRequiredView(source, R.id.activity_learn_plan_listView, "field 'listView'"), R.id.activity_learn_plan_listView, "field 'listView'");
        target.planBtn = finder.castView(finder.findRequiredView(source, R.id.activity_learn_plan_btn, "field 'planBtn'"), R.id.activity_learn_plan_btn, "field 'planBtn'");
        // One lookup serves both the field and the click listener, which is why the description
        // names both the field and the method.
        View view = finder.findRequiredView(source, R.id.activity_learn_plan_btn_bg, "field 'planBtnBg' and method 'onBtnClick'");
        target.planBtnBg = finder.castView(view, R.id.activity_learn_plan_btn_bg, "field 'planBtnBg'");
        // The debouncing listener ignores a click that arrives before the previous one has been
        // handled, so a fast double tap runs onBtnClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBtnClick();
            }
        });
        view = finder.findRequiredView(source, R.id.activity_learn_cartoon1, "field 'cartoon1' and method 'onCartoonClick'");
        target.cartoon1 = finder.castView(view, R.id.activity_learn_cartoon1, "field 'cartoon1'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All three cartoon frames forward to the same onCartoonClick, and passing v is
                // what lets the activity tell which frame was tapped.
                target.onCartoonClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.activity_learn_cartoon2, "field 'cartoon2' and method 'onCartoonClick'");
        target.cartoon2 = finder.castView(view, R.id.activity_learn_cartoon2, "field 'cartoon2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCartoonClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.activity_learn_cartoon3, "field 'cartoon3' and method 'onCartoonClick'");
        target.cartoon3 = finder.castView(view, R.id.activity_learn_cartoon3, "field 'cartoon3'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCartoonClick(v);
            }
        });
        target.cartoon1Title = finder.castView(finder.findRequiredView(source, R.id.activity_learn_cartoon1_title, "field 'cartoon1Title'"), R.id.activity_learn_cartoon1_title, "field 'cartoon1Title'");
        target.cartoon1Text = finder.castView(finder.findRequiredView(source, R.id.activity_learn_cartoon1_text, "field 'cartoon1Text'"), R.id.activity_learn_cartoon1_text, "field 'cartoon1Text'");
        target.cartoon2Title = finder.castView(finder.findRequiredView(source, R.id.activity_learn_cartoon2_title, "field 'cartoon2Title'"), R.id.activity_learn_cartoon2_title, "field 'cartoon2Title'");
        target.cartoon2Text = finder.castView(finder.findRequiredView(source, R.id.activity_learn_cartoon2_text, "field 'cartoon2Text'"), R.id.activity_learn_cartoon2_text, "field 'cartoon2Text'");
        target.cartoon3Title = finder.castView(finder.findRequiredView(source, R.id.activity_learn_cartoon3_title, "field 'cartoon3Title'"), R.id.activity_learn_cartoon3_title, "field 'cartoon3Title'");
        target.cartoon3Text = finder.castView(finder.findRequiredView(source, R.id.activity_learn_cartoon3_text, "field 'cartoon3Text'"), R.id.activity_learn_cartoon3_text, "field 'cartoon3Text'");
        // The check marks are stored as plain View fields, so no cast is needed.
        target.cartoon1Check = finder.findRequiredView(source, R.id.activity_learn_cartoon1_check, "field 'cartoon1Check'");
        target.cartoon2Check = finder.findRequiredView(source, R.id.activity_learn_cartoon2_check, "field 'cartoon2Check'");
        target.cartoon3Check = finder.findRequiredView(source, R.id.activity_learn_cartoon3_check, "field 'cartoon3Check'");
        // The alarm view is never stored in a field; only its listener is kept, so unbind has
        // nothing to clear for it.
        view = finder.findRequiredView(source, R.id.activity_learn_alarm, "method 'onAlarmClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAlarmClick();
            }
        });
    }

    /**
     * Only the fields are nulled here; the click listeners stay installed on the views.
     */
    @Override
    public void unbind(T target) {
        target.cartoonGroup = null;
        target.imageTab = null;
        target.listView = null;
        target.planBtn = null;
        target.planBtnBg = null;
        target.cartoon1 = null;
        target.cartoon2 = null;
        target.cartoon3 = null;
        target.cartoon1Title = null;
        target.cartoon1Text = null;
        target.cartoon2Title = null;
        target.cartoon2Text = null;
        target.cartoon3Title = null;
        target.cartoon3Text = null;
        target.cartoon1Check = null;
        target.cartoon2Check = null;
        target.cartoon3Check = null;
    }
}
