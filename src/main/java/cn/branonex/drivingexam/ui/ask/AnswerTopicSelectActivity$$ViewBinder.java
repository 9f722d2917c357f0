package cn.branonex.drivingexam.ui.ask;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingexam.widget.pinnedview.MMPinnedSectionListView;

public class AnswerTopicSelectActivity$$ViewBinder<T extends AnswerTopicSelectActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.listView = (MMPinnedSectionListView) finder
                .castView(((View) finder.findRequiredView(source,
                        R.id.list_view, "field 'listView'")), R.id.list_view,
                        "field 'listView'");
        target.tipsView = (LoadingDataTipsView) finder
                .castView(((View) finder.findRequiredView(source,
                        R.id.tips_view, "field 'tipsView'")), R.id.tips_view,
                        "field 'tipsView'");
    }

    @Override
    public void unbind(T target) {
        // Clears both fields so the activity does not keep its views after unbinding.
        target.listView = null;
        target.tipsView = null;
    }
}
