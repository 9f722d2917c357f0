/*
 * Builds the local question bank and answers queries on it through SQLite. onCreate makes the four
 * tables and fills question from the JSON asset in the same run. After that, reads filter by
 * subject and car type, often the learner's current one from UserManager. Answers are written per
 * question and mode, one row each, and read back as counts or joined into question lists. Exam
 * records are appended with synced 0 and flagged once the caller has sent them. The caller must
 * call markSynced with the records returned by getUnsyncedRecords.
 */
package cn.branonex.drivingexam.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.question.BisExamRecord;
import cn.branonex.drivingexam.model.question.BisQuestion;
import cn.branonex.drivingexam.model.question.PracticeMode;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local question bank: the questions (created on first use from the asset questions.json),
 * the learner's last answer to each question per practice mode, the favourite questions, and
 * the exams taken on this device (exam_record) until they are synced to the learner's coach.
 */
public class QuestionDb extends SQLiteOpenHelper {

    private static final String SEED = "questions.json";
    /**
     * The order of these columns must match the cursor indexes read in query.
     */
    private static final String COLUMNS = "q.id, q.subject, q.car_type, q.chapter_id, q.knowledge_ids, q.question, "
            + "q.options, q.answer, q.analysis";

    private final Context context;

    public QuestionDb(Context context) {
        super(context, "question.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE question (id INTEGER PRIMARY KEY, subject INTEGER, car_type INTEGER, "
                + "chapter_id INTEGER, knowledge_ids TEXT, question TEXT, options TEXT, answer INTEGER, analysis TEXT)");
        db.execSQL("CREATE TABLE answer (question_id INTEGER, mode TEXT, correct INTEGER, PRIMARY KEY (question_id, mode))");
        db.execSQL("CREATE TABLE favorite (question_id INTEGER PRIMARY KEY, added_time INTEGER)");
        db.execSQL("CREATE TABLE exam_record (id INTEGER PRIMARY KEY AUTOINCREMENT, course INTEGER, used_time INTEGER, "
                + "created INTEGER, score INTEGER, synced INTEGER DEFAULT 0)");
        // SQLiteOpenHelper runs onCreate in one transaction, so if the asset cannot be read the
        // exception leaves no half-filled tables and creation runs again at the next open.
        try (Reader reader = new InputStreamReader(context.getAssets().open(SEED), StandardCharsets.UTF_8)) {
            for (BisQuestion q : new Gson().fromJson(reader, BisQuestion[].class)) {
                ContentValues values = new ContentValues();
                values.put("id", q.id);
                values.put("subject", q.subject);
                values.put("car_type", q.carType);
                values.put("chapter_id", q.chapterId);
                values.put("knowledge_ids", q.knowledgeIds);
                values.put("question", q.question);
                // Options are stored in one text column joined by newlines; query splits them back
                // into the array.
                values.put("options", TextUtils.join("\n", q.options));
                values.put("answer", q.answer);
                values.put("analysis", q.explain);
                db.insert("question", null, values);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The ids of the questions of a subject and car type that test a knowledge point. */
    public List<Integer> queryQuestionIds(String dbSubject, String carType, String knowledgeId) {
        List<Integer> ids = new ArrayList<>();
        // Wrapping the list in commas makes a match on whole ids only: knowledge_ids "3,7,12"
        // becomes ",3,7,12,", which matches "%,7,%" but not "%,1,%".
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id FROM question WHERE subject = ? AND car_type = ? "
                + "AND ',' || knowledge_ids || ',' LIKE ? ORDER BY id", new String[]{dbSubject, carType, "%," + knowledgeId + ",%"})) {
            while (c.moveToNext()) {
                ids.add(c.getInt(0));
            }
        }
        return ids;
    }

    /**
     * The questions of a subject and car type, only those of quotedIdList ("12","34") unless it is
     * null, in the order of the mode (see {@link #query}).
     */
    public ArrayList<BisQuestion> queryQuestions(String dbSubject, String carType, String quotedIdList, String mode) {
        List<String> args = new ArrayList<>();
        args.add(dbSubject);
        args.add(carType);
        String where = "q.subject = ? AND q.car_type = ?";
        if (quotedIdList != null) {
            List<String> marks = new ArrayList<>();
            for (String id : quotedIdList.split(",")) {
                // The quotes are stripped and each id becomes a bound argument: "\"12\",\"34\""
                // gives args 12 and 34 and the clause "q.id IN (?,?)". An empty list still yields
                // one empty id.
                args.add(id.replace("\"", "").trim());
                marks.add("?");
            }
            where += " AND q.id IN (" + TextUtils.join(",", marks) + ")";
        }
        return query(where, args.toArray(new String[0]), mode);
    }

    /**
     * The questions that match where, with their answer in this mode joined (alias a). Random
     * mode puts the questions not yet answered in it first, each part in random order; every
     * other mode goes chapter by chapter.
     */
    ArrayList<BisQuestion> query(String where, String[] args, String mode) {
        String[] all = new String[args.length + 1];
        // The mode comes first because its placeholder, in the JOIN, comes before every
        // placeholder of where.
        all[0] = mode;
        System.arraycopy(args, 0, all, 1, args.length);
        // "IS NOT NULL" is 0 for questions with no answer in this mode, so those sort first;
        // RANDOM() then shuffles within each group.
        String order = PracticeMode.DTPracticeModeRandom.name().equals(mode)
                ? "a.question_id IS NOT NULL, RANDOM()" : "q.chapter_id, q.id";
        ArrayList<BisQuestion> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM question q "
                + "LEFT JOIN answer a ON a.question_id = q.id AND a.mode = ? WHERE " + where + " ORDER BY " + order, all)) {
            while (c.moveToNext()) {
                BisQuestion q = new BisQuestion();
                q.id = c.getInt(0);
                q.subject = c.getInt(1);
                q.carType = c.getInt(2);
                q.chapterId = c.getInt(3);
                q.knowledgeIds = c.getString(4);
                q.question = c.getString(5);
                q.options = c.getString(6).split("\n");
                q.answer = c.getInt(7);
                q.explain = c.getString(8);
                list.add(q);
            }
        }
        return list;
    }

    /** How many questions the subject has for the learner's car type. */
    public int getQuestionCount(int dbSubject) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM question WHERE subject = ? AND car_type = ?",
                new String[]{String.valueOf(dbSubject), carType()})) {
            // COUNT always returns one row; the 0 only covers a cursor that has none.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /** Keeps the learner's latest answer to a question in a mode. */
    public void saveAnswer(int questionId, PracticeMode mode, boolean right) {
        ContentValues values = new ContentValues();
        values.put("question_id", questionId);
        values.put("mode", mode.name());
        values.put("correct", right ? 1 : 0);
        // The primary key (question_id, mode) makes this replace the earlier answer, so only the
        // latest result per mode is kept.
        getWritableDatabase().insertWithOnConflict("answer", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * For the subject's questions of the learner's car type, how many are not answered in the
     * mode ("unanswered"), last answered right ("right") and wrong ("wrong").
     */
    public Map<String, Integer> getAnswerStats(int dbSubject, PracticeMode mode) {
        Map<String, Integer> stats = new HashMap<>();
        // With the LEFT JOIN, a question with no answer in the mode has a null correct, so each
        // SUM counts one group. Three questions answered right, wrong and not at all give 1
        // unanswered, 1 right and 1 wrong.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT SUM(a.correct IS NULL), SUM(a.correct = 1), SUM(a.correct = 0) "
                + "FROM question q LEFT JOIN answer a ON a.question_id = q.id AND a.mode = ? "
                + "WHERE q.subject = ? AND q.car_type = ?", new String[]{mode.name(), String.valueOf(dbSubject), carType()})) {
            c.moveToFirst();
            stats.put("unanswered", c.getInt(0));
            stats.put("right", c.getInt(1));
            stats.put("wrong", c.getInt(2));
        }
        return stats;
    }

    private static String carType() {
        // Read on every call, so counts follow the learner's current car type.
        return String.valueOf(UserManager.getInstance().getCarType());
    }

    /** Keeps an exam handed in now: the database's subject (1 or 3), its time (s) and score. */
    public void addExamRecord(int course, int usedTime, int score) {
        ContentValues values = new ContentValues();
        values.put("course", course);
        values.put("used_time", usedTime);
        // Stored in seconds, not milliseconds.
        values.put("created", System.currentTimeMillis() / 1000);
        values.put("score", score);
        getWritableDatabase().insert("exam_record", null, values);
    }

    /** The exams not yet synced, oldest first. */
    public List<BisExamRecord> getUnsyncedRecords() {
        List<BisExamRecord> records = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT id, course, used_time, created, score FROM exam_record "
                + "WHERE synced = 0 ORDER BY created, id", null)) {
            while (c.moveToNext()) {
                records.add(new BisExamRecord(c.getLong(0), c.getInt(1), c.getInt(2), c.getLong(3), c.getInt(4)));
            }
        }
        return records;
    }

    public void markSynced(List<BisExamRecord> records) {
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        for (BisExamRecord record : records) {
            // One update per record by id; a record whose row no longer exists changes nothing.
            getWritableDatabase().update("exam_record", values, "id = ?", new String[]{String.valueOf(record.getId())});
        }
    }
}
