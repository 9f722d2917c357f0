/*
 * Loads one ranking when the view is made and fills a list that has no click handling. The reply
 * is kept in rank so that tellMine can pass the user's own entry to the host activity, both when
 * the data arrives and each time the pager changes whether this tab is visible. Nothing is sent
 * while the data is missing, the tab is hidden, or the activity is not a QuestionRankCallback.
 */
package cn.branonex.wzsearch.ui.tab_forum.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.adapter.TwoLineAdapter;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.forum.QuestionRank;
import cn.branonex.drivingexam.model.response.ApiResponse;

import com.android.volley.extend.ResponseListener;

/**
 * The ranking of the users whose answers were adopted, this week (type 1) or month (2). While
 * shown, it tells its screen the user's own entry (null when they are not ranked).
 */
public class FragmentQuestionRank extends Fragment {

    /**
     * Implemented by the host activity to show the user's own rank; the argument is null when they
     * are not ranked.
     */
    public interface QuestionRankCallback {
        void myRankCallBack(UserInfo userInfo);
    }

    private static final String ARG_TYPE = "type";

    private TwoLineRows<UserInfo> rows;
    /**
     * The last reply that had data, null until one arrives; read by tellMine.
     */
    private QuestionRank rank;
    private final String requestTag = "rank@" + System.identityHashCode(this);

    public static Fragment newInstance(int type) {
        Fragment fragment = new FragmentQuestionRank();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_question_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        RecyclerView list = view.findViewById(R.id.question_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        rows = new TwoLineRows<>(new TwoLineAdapter<UserInfo>(getContext()) {
            @Override
            protected CharSequence title(UserInfo user) {
                // Puts getToday() and a dot before the nickname: 3 and "A" give "3. A".
                return user.getToday() + ". " + user.getBeizName();
            }

            @Override
            protected CharSequence text(UserInfo user) {
                return getString(R.string.rank_adopts, user.getAdopts());
            }
        }, null);
        list.setAdapter(rows);
        ApiRequests.addToRequestQueue(ApiRequests.questionRank(requireArguments().getInt(ARG_TYPE),
                new ResponseListener<ApiResponse<QuestionRank>>() {
                    @Override
                    public void onResponse(ApiResponse<QuestionRank> response) {
                        // A reply without data changes nothing, and the list stays empty.
                        if (getView() == null || response.getData() == null) {
                            return;
                        }
                        rank = response.getData();
                        // The one request fills the whole list, so the contents are set rather
                        // than appended.
                        rows.rows.setContents(rank.getList());
                        rows.notifyDataSetChanged();
                        requireView().findViewById(R.id.question_empty).setVisibility(rank.getList().isEmpty() ? View.VISIBLE : View.GONE);
                        ((TextView) requireView().findViewById(R.id.question_empty_text)).setText(R.string.rank_none);
                        // Covers a tab that was already visible before its data came.
                        tellMine();
                    }
                }), requestTag);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this on each tab switch, so the screen shows the entry of the ranking,
        // week or month, that is now in front.
        tellMine();
    }

    /** The shown ranking tells the screen the user's entry. */
    @SuppressWarnings("deprecation")
    private void tellMine() {
        if (rank != null && getUserVisibleHint() && getActivity() instanceof QuestionRankCallback) {
            ((QuestionRankCallback) getActivity()).myRankCallBack(rank.getMine());
        }
    }

    @Override
    public void onDestroyView() {
        // Drops the pending ranking request along with the view.
        ApiRequests.cancelByPrefix(requestTag);
        super.onDestroyView();
    }
}
