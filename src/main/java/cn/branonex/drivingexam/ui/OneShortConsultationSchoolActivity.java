/*
 * Shows a price enquiry from the school, class, page, source and certification extras. enter
 * builds the intent with enquiry and opens this class. A subclass can reuse enquiry for its own
 * class and override enquiryTitle to change only the title.
 */
package cn.branonex.drivingexam.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * One-tap price enquiry at a certified school: the school, class and page it was
 * asked from.
 */
public class OneShortConsultationSchoolActivity extends PlainActivity {

    private static final String EXTRA_SOURCE = "extra_source";
    private static final String EXTRA_PAGE = "extra_page";
    private static final String EXTRA_SCHOOL_ID = "extra_school_id";
    private static final String EXTRA_CLASS_ID = "extra_class_id";
    private static final String EXTRA_REAL_AUTH = "extra_real_auth";

    public static void enter(Context context, int source, String page, String schoolId, String classId, boolean realAuth) {
        context.startActivity(enquiry(context, OneShortConsultationSchoolActivity.class, source, page, schoolId, classId, realAuth));
    }

    /**
     * screen is the class the intent opens, so a subclass gets the same extras under the same
     * keys.
     */
    protected static Intent enquiry(Context context, Class<?> screen, int source, String page, String schoolId, String classId, boolean realAuth) {
        return new Intent(context, screen).putExtra(EXTRA_SOURCE, source).putExtra(EXTRA_PAGE, page)
                .putExtra(EXTRA_SCHOOL_ID, schoolId).putExtra(EXTRA_CLASS_ID, classId).putExtra(EXTRA_REAL_AUTH, realAuth);
    }

    /**
     * Read in onCreate, so an override changes the title alone.
     */
    protected String enquiryTitle() {
        return "一键询价";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // E.g. page "home" and source 3 give the line 来自：home（3）; a missing source reads as 0, and
        // the certified line is added only when realAuth is true.
        show(enquiryTitle(), "驾校：" + intent.getStringExtra(EXTRA_SCHOOL_ID) + "\n班型：" + intent.getStringExtra(EXTRA_CLASS_ID)
                + "\n来自：" + intent.getStringExtra(EXTRA_PAGE) + "（" + intent.getIntExtra(EXTRA_SOURCE, 0) + "）"
                + (intent.getBooleanExtra(EXTRA_REAL_AUTH, false) ? "\n认证驾校" : ""));
    }
}
