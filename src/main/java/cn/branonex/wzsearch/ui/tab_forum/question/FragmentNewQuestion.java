/*
 * Shows one type of question list and loads it page by page. onViewCreated builds the rows adapter
 * and a footer, then calls load, and the footer is given load again to ask for each next page.
 * Each reply appends its topics to the shared adapter and adds its authors to users, which the row
 * text reads by uid. The offset sent is the number of rows already shown, so pages must arrive in
 * order. onDestroyView cancels whatever is still queued under this fragment's tag.
 */
package cn.branonex.wzsearch.ui.tab_forum.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.adapter.TwoLineAdapter;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;
import cn.branonex.drivingexam.model.forum.QuestionPage;
import cn.branonex.drivingexam.model.response.ApiResponse;
import cn.branonex.wzsearch.ui.tab_forum.event.QuestionEvent;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * A list of questions from the server, a page at a time (see ApiRequests.questionList for type
 * and index); a tap opens one. As a tab of a tag's questions (flag), an empty tab offers the
 * unsolved ones.
 */
public class FragmentNewQuestion extends Fragment {

    private static final String ARG_TYPE = "type";
    private static final String ARG_INDEX = "index";
    private static final String ARG_TAG = "tag";
    private static final String ARG_FLAG = "flag";
    private static final int LIMIT = 20;

    /**
     * Author records from every page loaded so far, keyed by uid; each later page adds to it and
     * nothing clears it.
     */
    private final Map<String, UserInfo> users = new HashMap<>();
    private TwoLineRows<ForumTopicModel> rows;
    private SimpleFootProvider footer;
    /**
     * identityHashCode gives each fragment instance its own tag for the requests it queues.
     */
    private final String requestTag = "questions@" + System.identityHashCode(this);

    /**
     * Puts type, index, tag id and flag into the arguments that load and showEmpty read back.
     */
    public static Fragment newInstance(int type, int index, String tagId, boolean flag, String tabName) {
        Fragment fragment = new FragmentNewQuestion();
        fragment.setArguments(arguments(type, index, tagId, flag));
        return fragment;
    }

    static Bundle arguments(int type, int index, String tagId, boolean flag) {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putInt(ARG_INDEX, index);
        args.putString(ARG_TAG, tagId);
        args.putBoolean(ARG_FLAG, flag);
        return args;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_question_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        RecyclerView list = view.findViewById(R.id.question_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        rows = new TwoLineRows<>(new TwoLineAdapter<ForumTopicModel>(getContext()) {
            @Override
            protected CharSequence title(ForumTopicModel topic) {
                return topic.getTitle();
            }

            @Override
            protected CharSequence text(ForumTopicModel topic) {
                UserInfo author = users.get(topic.getUid());
                // The author's nickname, empty until their record has arrived, and the reply
                // count; when getGood_answer() is 1, " · " and the solved string follow.
                String text = getString(R.string.question_replies, author == null ? "" : author.getBeizName(), topic.getPosts());
                return topic.getGood_answer() == 1 ? text + " · " + getString(R.string.question_solved) : text;
            }
        }, topic -> QuestionDetailActivity.enter(getContext(), topic.getTid(), false));
        // The footer gets load as the callback it uses to ask for more.
        footer = new SimpleFootProvider(getContext(), list, this::load);
        list.setAdapter(new ConcatAdapter(rows, footer));
        // Posts a QuestionEvent on the default EventBus, asking the question pages to show the
        // unsolved questions.
        view.findViewById(R.id.question_go).setOnClickListener(v -> EventBus.getDefault().post(new QuestionEvent()));
        load();
    }

    private void load() {
        Bundle args = requireArguments();
        // The offset is rows.getItemCount(): 0 for the first page, 20 after one full page, 40
        // after two.
        ApiRequests.addToRequestQueue(ApiRequests.questionList(args.getInt(ARG_TYPE), args.getInt(ARG_INDEX),
                args.getString(ARG_TAG), rows.getItemCount(), new ResponseListener<ApiResponse<QuestionPage>>() {
                    @Override
                    public void onResponse(ApiResponse<QuestionPage> response) {
                        // A reply can come back after the view is gone; it is dropped rather than
                        // touching the footer or rows of a dead view.
                        if (getView() == null) {
                            return;
                        }
                        // A code other than 1, or missing data, counts as a failure and is shown
                        // with the server's message.
                        if (response.getCode() != 1 || response.getData() == null) {
                            footer.showErrorMsg(response.getMsg());
                            return;
                        }
                        if (response.getData().getUser() != null) {
                            users.putAll(response.getData().getUser());
                        }
                        // Appends the page; notifyDataSetChanged redraws every row, not only the
                        // new ones.
                        rows.rows.addAll(response.getData().getTopic());
                        rows.notifyDataSetChanged();
                        // A page shorter than LIMIT ends paging: with 20 and then 7 topics the
                        // footer stops after the second page, while a last page of exactly 20
                        // needs one more, empty, reply to stop.
                        if (response.getData().getTopic().size() < LIMIT) {
                            footer.setLoadMoreOver();
                        } else {
                            footer.setLoadMoreComplete();
                        }
                        // Checked only after a successful reply; a failed one leaves the empty
                        // view as it was.
                        showEmpty(rows.getItemCount() == 0);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getView() != null) {
                            footer.showErrorMsg();
                        }
                    }
                }), requestTag);
    }

    /** No questions: says so; a tag's solved or hot tab also offers the unsolved ones. */
    private void showEmpty(boolean empty) {
        View view = requireView();
        view.findViewById(R.id.question_empty).setVisibility(empty ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.question_empty_text)).setText(R.string.question_none);
        // Depends only on the arguments: shown for a flagged tab unless its type is 4, the
        // unsolved list itself.
        boolean offer = requireArguments().getBoolean(ARG_FLAG) && requireArguments().getInt(ARG_TYPE) != 4;
        view.findViewById(R.id.question_go).setVisibility(offer ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Cancels the queued requests as the view goes; the getView checks above cover replies
        // already on their way.
        ApiRequests.cancelByPrefix(requestTag);
        super.onDestroyView();
    }
}
