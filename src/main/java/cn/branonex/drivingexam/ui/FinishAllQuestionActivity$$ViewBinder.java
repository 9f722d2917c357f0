/*
 * Wires FinishAllQuestionActivity's nine annotated view fields to views found by id in the given
 * source, and clears them again. bind() has to run after the layout is set, because every lookup
 * is a required one and the Finder reports the quoted field name when an id is missing. unbind()
 * nulls exactly the fields that bind() set.
 */
package cn.branonex.drivingexam.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingexam.R;

public class FinishAllQuestionActivity$$ViewBinder<T extends FinishAllQuestionActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.statistic_subject, "field 'mStatisticSubject'");
        target.mStatisticSubject = finder.castView(view, R.id.statistic_subject, "field 'mStatisticSubject'");
        view = finder.findRequiredView(source, R.id.statistic_score, "field 'mStatisticScore'");
        target.mStatisticScore = finder.castView(view, R.id.statistic_score, "field 'mStatisticScore'");
        view = finder.findRequiredView(source, R.id.statistic_msg, "field 'mStatisticMsg'");
        target.mStatisticMsg = finder.castView(view, R.id.statistic_msg, "field 'mStatisticMsg'");
        view = finder.findRequiredView(source, R.id.tv_progress_first, "field 'mTvProgressFirst'");
        target.mTvProgressFirst = finder.castView(view, R.id.tv_progress_first, "field 'mTvProgressFirst'");
        view = finder.findRequiredView(source, R.id.tv_progress_second, "field 'mTvProgressSecond'");
        target.mTvProgressSecond = finder.castView(view, R.id.tv_progress_second, "field 'mTvProgressSecond'");
        view = finder.findRequiredView(source, R.id.tv_progress_third, "field 'mTvProgressThird'");
        target.mTvProgressThird = finder.castView(view, R.id.tv_progress_third, "field 'mTvProgressThird'");
        view = finder.findRequiredView(source, R.id.statistic_share_action, "field 'mStatisticShareAction'");
        target.mStatisticShareAction = finder.castView(view, R.id.statistic_share_action, "field 'mStatisticShareAction'");
        view = finder.findRequiredView(source, R.id.contentLayout, "field 'mStatisticContent'");
        target.mStatisticContent = finder.castView(view, R.id.contentLayout, "field 'mStatisticContent'");
        view = finder.findRequiredView(source, R.id.progressLayout, "field 'mProgressLayout'");
        target.mProgressLayout = finder.castView(view, R.id.progressLayout, "field 'mProgressLayout'");
    }

    @Override
    public void unbind(T target) {
        target.mStatisticSubject = null;
        target.mStatisticScore = null;
        target.mStatisticMsg = null;
        target.mTvProgressFirst = null;
        target.mTvProgressSecond = null;
        target.mTvProgressThird = null;
        target.mStatisticShareAction = null;
        target.mStatisticContent = null;
        target.mProgressLayout = null;
    }
}
