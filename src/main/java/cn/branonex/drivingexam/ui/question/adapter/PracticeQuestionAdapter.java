/*
 * Shows each question with lettered options and lets the learner answer it exactly once. The
 * chosen map holds the answered option for each position. A tap records the choice, tells the
 * hosting Context if it implements AnswerListener, and calls notifyDataSetChanged. getView then
 * draws that position in its answered state: no listeners, the right option activated, a wrong
 * pick selected and the explanation visible.
 */
package cn.branonex.drivingexam.ui.question.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.model.question.BisQuestion;

import java.util.ArrayList;

/**
 * One question per item: its text and options. A tap on an option answers the question once:
 * the right option is then marked (activated), a wrong pick too (selected), the explanation
 * shows, and a context that is an {@link AnswerListener} is told.
 */
public class PracticeQuestionAdapter extends BaseAdapter {

    /**
     * Receives the position of the answered question and whether the picked option index equals
     * its answer index.
     */
    public interface AnswerListener {
        void onOptionChosen(int position, boolean right);
    }

    private final Context context;
    private final ArrayList<BisQuestion> questions;
    /** The option picked for each answered position. */
    private final SparseIntArray chosen = new SparseIntArray();

    public PracticeQuestionAdapter(Context context, ArrayList<BisQuestion> questions) {
        this.context = context;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public BisQuestion getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the question's own id, not its position in the list.
        return questions.get(position).id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A fresh row is inflated on every call, so each draw reflects the current chosen state
        // with nothing left over from an earlier row.
        View view = inflater.inflate(R.layout.item_practice_question, parent, false);
        final BisQuestion question = questions.get(position);
        ((TextView) view.findViewById(R.id.question_text)).setText((position + 1) + ". " + question.question);
        LinearLayout options = view.findViewById(R.id.question_options);
        // -1 marks an unanswered position, since option indices start at 0.
        int picked = chosen.get(position, -1);
        for (int i = 0; i < question.options.length; i++) {
            TextView option = (TextView) inflater.inflate(R.layout.item_practice_option, options, false);
            // The letter comes from the index: option 2 is shown as "C. " followed by its text.
            option.setText((char) ('A' + i) + ". " + question.options[i]);
            // Answered rows get no click listener, which is what keeps a question from being
            // answered twice.
            if (picked >= 0) {
                option.setActivated(i == question.answer);
                // Only a wrong pick is selected; when the pick is right, that option is only
                // activated.
                option.setSelected(i == picked && picked != question.answer);
            } else {
                final int which = i;
                option.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The choice is stored before the listener is told, so a listener that
                        // reads the adapter already sees the question as answered.
                        chosen.put(position, which);
                        if (context instanceof AnswerListener) {
                            ((AnswerListener) context).onOptionChosen(position, which == question.answer);
                        }
                        // Redraws the list so this position is rebuilt in its answered state.
                        notifyDataSetChanged();
                    }
                });
            }
            options.addView(option);
        }
        TextView explain = view.findViewById(R.id.question_explain);
        explain.setVisibility(picked >= 0 ? View.VISIBLE : View.GONE);
        // The text is filled in even while the explanation is hidden; an answer index of 1 gives
        // "答案：B" followed by the explanation on the next line.
        explain.setText("答案：" + (char) ('A' + question.answer) + "\n" + question.explain);
        return view;
    }
}
