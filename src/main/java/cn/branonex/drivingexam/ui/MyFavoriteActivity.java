/*
 * Lists, per chapter, how many questions the user has favorited for one subject. Each onStart runs
 * an AsyncTask that reads "chapterId,count" strings from FavoriteDao into chapterStats;
 * onPostExecute then renders the total, one row per chapter and the content or empty state. The
 * total area and each row open FavoriteQuestionPracticeActivity with the subject value and, for a
 * row, its chapter id. Clearing asks for confirmation, deletes the subject's favorites through the
 * DAO and reloads.
 */
package cn.branonex.drivingexam.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.db.FavoriteDao;
import cn.branonex.drivingexam.model.Subject;
import cn.branonex.drivingexam.model.question.ChapterTitles;
import cn.branonex.drivingexam.ui.question.FavoriteQuestionPracticeActivity;
import cn.branonex.drivingexam.widget.LoadingView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

import java.util.List;

public class MyFavoriteActivity extends BaseActionBarActivity implements ISimpleDialogListener {
    /**
     * Read from the incoming intent and also written into the practice intent, so both screens
     * share the key.
     */
    public static final String SUBJECT_EXTRA = "subject";
    /**
     * Fields are package-visible so the generated binder can assign them after ButterKnife.bind.
     */
    @Bind(R.id.my_fav_container)
    ViewGroup mContainer;
    @Bind(R.id.my_fav_total_num)
    TextView mTotalNum;
    @Bind(R.id.my_fav_content)
    View mContentView;
    @Bind(android.R.id.empty)
    View mEmptyView;
    @Bind(R.id.my_fav_clear_layout)
    View mTipsView;
    @Bind(R.id.loading_view)
    LoadingView mLoadingView;

    /**
     * Built from the extra, defaulting to subject value 1 when none was passed.
     */
    Subject subject;

    /**
     * Each entry is "chapterId,count". It is written on the background thread and read in
     * renderChapters after the task finishes.
     */
    List<String> chapterStats;
    FavoriteDao favoriteDao;

    JiaKaoTongApplication app;
    int carType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.my_favorite);
        subject = Subject.fromValue(getIntent().getIntExtra(SUBJECT_EXTRA, 1));
        app = (JiaKaoTongApplication) getApplication();
        favoriteDao = app.getFavoriteDao();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading on every start refreshes the counts when the user returns from practice.
        loadFavorites();
    }

    @OnClick(R.id.my_fav_total)
    public void onTotalClick(View v) {
        startPractice(null);
    }

    /**
     * A null chapter adds no chapter extra, so practice covers all of the subject's favorites.
     */
    void startPractice(String chapter) {
        Intent intent = new Intent(this, FavoriteQuestionPracticeActivity.class);
        intent.putExtra(SUBJECT_EXTRA, subject.value());
        if (chapter != null) {
            intent.putExtra("chapter", chapter);
        }
        startActivity(intent);
    }

    void loadFavorites() {
        new AsyncTask<Integer, Integer, Integer>() {
            @Override
            protected Integer doInBackground(Integer... params) {
                return queryFavorites(params);
            }

            protected Integer queryFavorites(Integer... params) {
                chapterStats = favoriteDao.getChapterStats(subject.databaseValue());
                // The returned 0 is passed to onPostExecute but not used by renderChapters.
                return 0;
            }

            @Override
            protected void onPostExecute(Integer integer) {
                onQueryFinished(integer);
            }

            protected void onQueryFinished(Integer result) {
                super.onPostExecute(result);
                renderChapters();
            }
        }.execute();
    }

    private void renderChapters() {
        mLoadingView.setVisibility(View.GONE);
        mContainer.removeAllViews();
        // A null or empty list shows the empty view and leaves the old total text unchanged.
        if (chapterStats != null && chapterStats.size() > 0) {
            int total = 0;
            for (String chapterStat : chapterStats) {
                // Sums the count field of each entry; for ["1,3","4,2"] the total is 5. A
                // non-numeric count throws NumberFormatException.
                total += Integer.valueOf(chapterStat.split(",")[1]);
            }
            mTotalNum.setText(String.valueOf(total));

            for (int i = 0; i < chapterStats.size(); i++) {
                // One row per entry, with a 1-based position number, so the second entry shows
                // "2".
                View practiceItem = View.inflate(this, R.layout.layout_practice_chapter_item, null);
                TextView practiceChapterItemIndex = practiceItem.findViewById(R.id
                        .practice_chapter_item_index);
                TextView practiceChapterItemTitle = practiceItem.findViewById(R.id
                        .practice_chapter_item_title);
                TextView practiceChapterItemCount = practiceItem.findViewById(R.id
                        .practice_chapter_item_count);
                View practiceChapterItemLayout = practiceItem.findViewById(R.id.practice_chapter_item_layout);
                String[] chapterStat = chapterStats.get(i).split(",");
                // Final so the row's click listener can pass it to startPractice.
                final String chapterId = chapterStat[0];
                String count = chapterStat[1];

                practiceChapterItemIndex.setText(String.valueOf(i + 1));
                // The title is looked up from the numeric chapter id, the subject's database value
                // and carType.
                practiceChapterItemTitle.setText(ChapterTitles.getChapterTitle(Integer.valueOf(chapterId),
                        subject.databaseValue(),
                        carType));
                practiceChapterItemCount.setText(String.valueOf(count));
                practiceChapterItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPractice(chapterId);
                    }
                });

                mContainer.addView(practiceItem);
            }

            mContentView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mContentView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
        invalidateOptionsMenu();
        // Posting waits until layout has run, so the heights are real. With content height 800,
        // tips height 100 and tips top 500, diff is 200 and the top padding grows by 200, pushing
        // the tips to the bottom.
        mTipsView.post(new Runnable() {
            @Override
            public void run() {
                int bottomLine = mContentView.getHeight();
                int diff = bottomLine - mTipsView.getHeight() - mTipsView.getTop();
                if (diff > 0) {
                    mTipsView.setPadding(mTipsView.getPaddingLeft(), mTipsView.getPaddingTop() + diff, mTipsView
                            .getPaddingRight(), mTipsView.getPaddingBottom());
                }
            }
        });
    }

    @OnClick(R.id.my_fav_clear)
    void onClearClick() {
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage(R.string.clear_all_favorite_warning)
                .setPositiveButtonText(R.string.ok)
                .setNegativeButtonText(R.string.cancel)
                .setRequestCode(CLEAR_REQUEST_CODE)
                .show();
    }

    /**
     * Request code passed to the clear dialog and checked in onPositiveButtonClicked.
     */
    static final int CLEAR_REQUEST_CODE = 9;

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == CLEAR_REQUEST_CODE) {
            // Clearing runs on the main thread before the reload, so the next query already sees
            // the emptied data.
            favoriteDao.clearFavorites(subject.databaseValue());
            loadFavorites();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }
}
