/*
 * Loads the plan list once, in the constructor, with Gson and serves the three plans by fixed
 * position, so the asset must list them in 30, 10, 5 order. The joined plan is written as JSON
 * into UserManager's store under KEY_PLAN.
 */
package cn.branonex.drivingexam.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The three study plans (30, 10 and 5 days), read from the app's assets/study_plans.json, and the
 * plan the learner joined, kept in the preference store.
 */
public class StudyPlanManager {

    /** The joined plan (StudyPlan JSON); absent when none is joined. */
    public static final String KEY_PLAN = "prefs_study_plan_obj";

    /** One day range of a plan and what to do in it. */
    public static class PlanDay {
        public String day;
        public String content;
    }

    /**
     * Filled by Gson from the asset's title, text and list fields; it has no setters, so callers
     * can only read it.
     */
    public static class StudyPlan {
        private String title;
        private String text;
        private List<PlanDay> list;

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public List<PlanDay> getList() {
            return list;
        }
    }

    private final List<StudyPlan> plans;

    public StudyPlanManager(Context context) {
        // try-with-resources closes the asset stream even when parsing throws.
        try (Reader reader = new InputStreamReader(context.getAssets().open("study_plans.json"), StandardCharsets.UTF_8)) {
            plans = new Gson().fromJson(reader, new TypeToken<List<StudyPlan>>() { }.getType());
        } catch (IOException e) {
            // A missing or unreadable asset makes construction fail, so plans is never left unset.
            throw new IllegalStateException("study_plans.json", e);
        }
    }

    public StudyPlan get30Day() {
        // Lookup is by index: an asset with fewer than three entries throws
        // IndexOutOfBoundsException here or in the two getters below.
        return plans.get(0);
    }

    public StudyPlan get10Day() {
        return plans.get(1);
    }

    public StudyPlan get5Day() {
        return plans.get(2);
    }

    /** Keeps the joined plan; null forgets it. */
    public void savePlanObj(StudyPlan plan) {
        // Null goes through putString; a SharedPreferences editor treats a null value as removal,
        // so the plan then reads as absent.
        UserManager.getInstance().putString(KEY_PLAN, plan == null ? null : new Gson().toJson(plan));
    }
}
