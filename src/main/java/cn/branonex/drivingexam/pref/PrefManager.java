/*
 * Groups the stored preferences into small views, each a thin wrapper that reads and writes
 * UserManager's store under PrefKeys. Every getter builds a new view on each call. The views hold
 * no state, so two views from two calls see the same values. getUserPrefs returns the store
 * itself.
 */
package cn.branonex.drivingexam.pref;

import cn.branonex.drivingexam.manager.UserManager;

/**
 * The preferences of the VIP course, the VIP state and the VIP exam's answers, grouped; all are
 * kept in the app's preference store (UserManager).
 */
public class PrefManager {

    public static CoursePrefs getCoursePrefs() {
        return new CoursePrefs();
    }

    public static VipPrefs getVipPrefs() {
        return new VipPrefs();
    }

    public static UserManager getUserPrefs() {
        return UserManager.getInstance();
    }

    public static AnswerPrefs getAnswerPrefs() {
        return new AnswerPrefs();
    }

    private static UserManager store() {
        return UserManager.getInstance();
    }

    public static class CoursePrefs {
        public void setCourseType(int courseType) {
            store().putInt(PrefKeys.COURSE_TYPE, courseType);
        }

        /** The tab (1 or 4) last used in the course opened for subject 1; 0 when none. */
        public int getSubjectOneLastTab() {
            // The key is the prefix plus the course, here "course_last_tab_1"; the default of 0
            // tells that no tab was saved.
            return store().getInt(PrefKeys.COURSE_LAST_TAB_PREFIX + 1, 0);
        }

        public int getSubjectFourLastTab() {
            return store().getInt(PrefKeys.COURSE_LAST_TAB_PREFIX + 4, 0);
        }

        public int getVipEntryType() {
            // 0 when never set; PrefKeys gives 1 as the value that lets the new VIP pages be
            // offered.
            return store().getInt(PrefKeys.VIP_ENTRY_TYPE, 0);
        }

        /** The subject studied now (UserManager.setCurrentSubject); 1 until one is chosen. */
        public int getExamSubject() {
            return store().getInt(PrefKeys.EXAM_SUBJECT, 1);
        }

        public void setSubjectOneExamDone(int subject) {
            store().putInt(PrefKeys.SUBJECT_ONE_EXAM_DONE, subject);
        }

        public void setSubjectFourExamDone(int subject) {
            store().putInt(PrefKeys.SUBJECT_FOUR_EXAM_DONE, subject);
        }
    }

    public static class VipPrefs {
        public boolean needRefreshVip() {
            // Reads false until the value is set, so no refresh is offered before a purchase.
            return store().getBoolean(PrefKeys.NEED_REFRESH_VIP, false);
        }

        public void setNeedRefreshVip(boolean need) {
            store().putBoolean(PrefKeys.NEED_REFRESH_VIP, need);
        }
    }

    public static class AnswerPrefs {
        /** The ids answered right in the subject's VIP exams, comma-separated; "" when none. */
        public String getAnsweredIds(int subject) {
            return store().getString(PrefKeys.ANSWERED_IDS_PREFIX + subject, "");
        }

        public void saveAnsweredIds(String ids, int subject) {
            // Replaces the subject's whole list, so new ids must be joined to the old ones,
            // comma-separated, before saving.
            store().putString(PrefKeys.ANSWERED_IDS_PREFIX + subject, ids);
        }
    }
}
