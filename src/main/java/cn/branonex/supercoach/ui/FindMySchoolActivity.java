/*
 * Reuses the one-tap school enquiry screen. It builds that screen's intent with this class as the
 * target and replaces only the title.
 */
package cn.branonex.supercoach.ui;

import android.content.Context;

import cn.branonex.drivingexam.ui.OneShortConsultationSchoolActivity;

/**
 * Price enquiry at a school that is not certified: the same data as the one-tap
 * enquiry.
 */
public class FindMySchoolActivity extends OneShortConsultationSchoolActivity {

    public static void enter(Context context, int source, String schoolId, String classId, String page, boolean realAuth) {
        // Passes page before schoolId to enquiry, which differs from the order of this method's
        // own parameters.
        context.startActivity(enquiry(context, FindMySchoolActivity.class, source, page, schoolId, classId, realAuth));
    }

    @Override
    protected String enquiryTitle() {
        return "找驾校";
    }
}
