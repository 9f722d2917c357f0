/*
 * Stores which questions the learner marked as favourites in the favorite table of the shared
 * QuestionDb, one row per question id with the time it was added. It also reads those favourites
 * back as counts per chapter or as full questions. The question rows come from QuestionDb.query,
 * so they use its favourite-mode answers and its chapter-by-chapter order. Subject filtering joins
 * through the question table.
 */
package cn.branonex.drivingexam.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.branonex.drivingexam.model.question.BisQuestion;
import cn.branonex.drivingexam.model.question.PracticeMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The learner's favourite questions, kept in the question database.
 */
public class FavoriteDao {

    private final QuestionDb db;

    public FavoriteDao(QuestionDb db) {
        this.db = db;
    }

    public boolean isFavorite(int questionId) {
        // SELECT 1 returns a row only when one exists, so moveToFirst alone answers the question.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT 1 FROM favorite WHERE question_id = ?",
                new String[]{String.valueOf(questionId)})) {
            return c.moveToFirst();
        }
    }

    public void setFavorite(int questionId, boolean favorite) {
        if (favorite) {
            ContentValues values = new ContentValues();
            values.put("question_id", questionId);
            values.put("added_time", System.currentTimeMillis());
            // question_id is the primary key, so marking an id that is already a favourite
            // replaces its row and only moves added_time forward.
            db.getWritableDatabase().insertWithOnConflict("favorite", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } else {
            db.getWritableDatabase().delete("favorite", "question_id = ?", new String[]{String.valueOf(questionId)});
        }
    }

    /** "chapterId,count" for each chapter of the subject that holds favourites, by chapter. */
    public List<String> getChapterStats(int dbSubject) {
        List<String> stats = new ArrayList<>();
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT q.chapter_id, COUNT(*) FROM favorite f "
                + "JOIN question q ON q.id = f.question_id WHERE q.subject = ? GROUP BY q.chapter_id ORDER BY q.chapter_id",
                new String[]{String.valueOf(dbSubject)})) {
            while (c.moveToNext()) {
                // For example, 12 favourites in chapter 5 give "5,12"; chapters without favourites
                // get no entry.
                stats.add(c.getInt(0) + "," + c.getInt(1));
            }
        }
        return stats;
    }

    /** The subject's favourite questions, of one chapter unless chapter is null. */
    public ArrayList<BisQuestion> getFavoriteQuestions(int dbSubject, String chapter) {
        // Only the subject filters here, not the car type, so favourites of every car type in the
        // subject are returned.
        String where = "q.id IN (SELECT question_id FROM favorite) AND q.subject = ?";
        if (chapter == null) {
            return db.query(where, new String[]{String.valueOf(dbSubject)}, PracticeMode.DTPracticeModeFavorite.name());
        }
        return db.query(where + " AND q.chapter_id = ?", new String[]{String.valueOf(dbSubject), chapter},
                PracticeMode.DTPracticeModeFavorite.name());
    }

    public void clearFavorites(int dbSubject) {
        // Only favourites whose question belongs to this subject are removed; those of other
        // subjects stay.
        db.getWritableDatabase().delete("favorite", "question_id IN (SELECT id FROM question WHERE subject = ?)",
                new String[]{String.valueOf(dbSubject)});
    }
}
