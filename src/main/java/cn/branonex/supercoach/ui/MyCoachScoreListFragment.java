/*
 * Shows one subject's scores in a list. The scores come as JSON through newInstance's arguments,
 * or later through setDatas. Every change goes through show, which does nothing until onCreateView
 * has built the adapter. After that, show copies the scores into the adapter and toggles the empty
 * text. Each row's sync label is worked out from the score's needSyn flag, the binding flag and
 * the status last passed to updateStatus.
 */
package cn.branonex.supercoach.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.adapter.TwoLineAdapter;
import cn.branonex.drivingexam.ui.fragment.BaseFragment;
import cn.branonex.drivingexam.utils.DateUtils;
import cn.branonex.supercoach.jsonbean.SuperMyCoach;

import com.android.volley.extend.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * One subject's exam scores on my coach: course 0 is subject one, 3 subject four. A score taken
 * on this device and not yet synced says so, and while a sync runs (updateStatus 1) or after it
 * failed (-1) its row tells; it can be synced only to a confirmed coach.
 */
public class MyCoachScoreListFragment extends BaseFragment {

    /**
     * Keys of the arguments bundle; newInstance writes them and onCreate and onCreateView read
     * them.
     */
    private static final String ARG_COURSE = "course";
    private static final String ARG_SCORES = "scores";

    /**
     * The fragment's own copy of the scores. show hands the adapter a new ArrayList each time, so
     * the adapter never shares this list.
     */
    private final List<SuperMyCoach.ScoreListEntity.ScoreEntity> scores = new ArrayList<>();
    /**
     * false until setDatas runs, so until then every unsynced score reads 未同步.
     */
    private boolean bindSuccess;
    /**
     * Sync progress set by updateStatus; setDatas resets it to 0.
     */
    private int status;
    private ListView listView;
    private TextView emptyView;
    private TwoLineAdapter<SuperMyCoach.ScoreListEntity.ScoreEntity> adapter;

    public static MyCoachScoreListFragment newInstance(int course, String scoreListJson) {
        Bundle args = new Bundle();
        args.putInt(ARG_COURSE, course);
        args.putString(ARG_SCORES, scoreListJson);
        MyCoachScoreListFragment fragment = new MyCoachScoreListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null unless the fragment was made through newInstance. A null or empty
        // JSON string gives a null list, which the next check skips.
        List<SuperMyCoach.ScoreListEntity.ScoreEntity> given = GsonHelper.getGsonInstance().fromJson(
                getArguments().getString(ARG_SCORES), new TypeToken<List<SuperMyCoach.ScoreListEntity.ScoreEntity>>() {
                }.getType());
        // The isEmpty check keeps any data that setDatas already stored before onCreate from being
        // replaced by the arguments.
        if (given != null && scores.isEmpty()) {
            scores.addAll(given);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coach_scores, container, false);
        listView = view.findViewById(R.id.score_list);
        emptyView = view.findViewById(R.id.score_empty);
        // Course 3 names subject four; any other value, 0 included, names subject one.
        emptyView.setText(getString(R.string.coach_no_scores, getArguments().getInt(ARG_COURSE) == 3 ? "科目四" : "科目一"));
        adapter = new TwoLineAdapter<SuperMyCoach.ScoreListEntity.ScoreEntity>(getContext()) {
            @Override
            protected CharSequence title(SuperMyCoach.ScoreListEntity.ScoreEntity item) {
                return item.score + "分";
            }

            @Override
            protected CharSequence text(SuperMyCoach.ScoreListEntity.ScoreEntity item) {
                // addtime is divided by 1000 before formatting; for example, 90500 becomes 90.
                return "用时" + DateUtils.formatTime(item.time, "m分s秒") + "  "
                        + DateUtils.format(item.addtime / 1000, "yyyy-MM-dd HH:mm") + "  " + syncText(item);
            }
        };
        listView.setAdapter(adapter);
        // Fills the new list with scores gathered before the view existed, since show skipped them
        // while adapter was null.
        show();
        return view;
    }

    /**
     * If needSyn is false, the label is 已同步 whatever the status. If needSyn is true but the
     * binding is unconfirmed, it is 未同步. Otherwise status 1 gives 同步中 and -1 gives 同步失败, and any
     * other status, such as the 0 setDatas leaves, gives 待同步.
     */
    private String syncText(SuperMyCoach.ScoreListEntity.ScoreEntity item) {
        if (!item.needSyn) {
            return "已同步";
        }
        if (!bindSuccess) {
            return "未同步";
        }
        return status == 1 ? "同步中" : status == -1 ? "同步失败" : "待同步";
    }

    /**
     * list must not be null. This can run before onCreateView; show then does nothing, and
     * onCreateView later shows the stored data.
     */
    public void setDatas(ArrayList<SuperMyCoach.ScoreListEntity.ScoreEntity> list, boolean bindSuccess) {
        scores.clear();
        scores.addAll(list);
        this.bindSuccess = bindSuccess;
        status = 0;
        show();
    }

    /** 1 a sync started, 2 it succeeded, -1 it failed. */
    public void updateStatus(int status) {
        // The status applies to every unsynced row at once. Rows with needSyn false stay 已同步.
        this.status = status;
        show();
    }

    private void show() {
        // Before onCreateView there is no adapter and no empty view, so the data waits in scores.
        if (adapter == null) {
            return;
        }
        adapter.setContents(new ArrayList<>(scores));
        emptyView.setVisibility(scores.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false until the view is built, so a parent that asks early treats the list as
        // unable to scroll.
        return listView != null && listView.canScrollVertically(direction);
    }
}
