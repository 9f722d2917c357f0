/*
 * End-to-end check of favourites across two screens. Three questions are starred in order
 * practice. The favourites screen must then group them into two chapter rows with a total of 3.
 * The total row and a chapter row each open favourite practice, with all favourites or only that
 * chapter's. Clearing after confirmation swaps the content for the empty view.
 */
package cn.branonex.drivingexam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.TestServer;
import cn.branonex.drivingexam.ui.question.FavoriteQuestionPracticeActivity;
import cn.branonex.drivingexam.ui.question.OrderPracticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyFavoriteActivityTest {

    /**
     * Reads the text of a TextView found under the given view.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole decor view, so ids outside the content layout, such as the toolbar title,
     * are found too.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void listsTheFavouritesPerChapterOpensTheirPracticeAndClearsThem() {
        // Subject 1 in order: 101, 103, 105 (chapter 1), then 102 (chapter 2).
        OrderPracticeActivity practice = Robolectric.buildActivity(OrderPracticeActivity.class).setup().get();
        // The star and next buttons stay the same views across questions, so the same references
        // are clicked after each advance.
        View star = practice.findViewById(R.id.practice_favorite);
        star.performClick();
        // The star's label turns to 已收藏 on the first click, so the button also shows the saved
        // state.
        assertEquals("已收藏", ((TextView) star).getText().toString());
        // Next advances one question per click: 101 and 103 are starred, 105 is skipped, and 102
        // is starred.
        practice.findViewById(R.id.practice_next).performClick();
        star.performClick();
        practice.findViewById(R.id.practice_next).performClick();
        practice.findViewById(R.id.practice_next).performClick();
        star.performClick();

        ActivityController<MyFavoriteActivity> controller = Robolectric.buildActivity(MyFavoriteActivity.class).setup();
        MyFavoriteActivity activity = controller.get();
        ViewGroup rows = activity.findViewById(R.id.my_fav_container);
        TestServer.waitFor(() -> rows.getChildCount() == 2);
        // Starred are 101 and 103 from chapter 1 and 102 from chapter 2, giving a total of 3 and
        // chapter counts of 2 and 1.
        assertEquals("3", text(activity, R.id.my_fav_total_num));
        assertEquals("道路交通安全法律、法规和规章", text(rows.getChildAt(0), R.id.practice_chapter_item_title));
        assertEquals("2", text(rows.getChildAt(0), R.id.practice_chapter_item_count));
        assertEquals("道路交通信号", text(rows.getChildAt(1), R.id.practice_chapter_item_title));

        activity.findViewById(R.id.my_fav_total).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        // The total row passes no chapter extra, so practice covers all 3 favourites, as the 1/3
        // counter shows.
        assertFalse(all.hasExtra("chapter"));
        assertEquals("答对0 答错0  1/3", text(Robolectric.buildActivity(FavoriteQuestionPracticeActivity.class, all)
                .setup().get(), R.id.practice_stats));
        rows.getChildAt(1).performClick();
        Intent chapter = shadowOf(activity).getNextStartedActivity();
        FavoriteQuestionPracticeActivity chapterPractice = Robolectric.buildActivity(FavoriteQuestionPracticeActivity.class, chapter).setup().get();
        assertEquals("我的收藏", text(chapterPractice, R.id.abs_title));
        assertEquals("1. 驾驶机动车遇到黄灯持续闪烁的路口，应当怎样做？", text(chapterPractice, R.id.question_text));
        // Chapter 2 holds a single favourite, so the counter reads 1/1.
        assertEquals("答对0 答错0  1/1", text(chapterPractice, R.id.practice_stats));

        activity.findViewById(R.id.my_fav_clear).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing completes asynchronously after the positive button; the visible empty view and
        // the hidden content show the list was emptied.
        TestServer.waitFor(() -> activity.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.my_fav_content).getVisibility());
    }
}
