/*
 * Builds its two lines in code, name above identity, with no layout file; callers fill them
 * through setUserInfo and setIdentityInfo.
 */
package cn.branonex.drivingexam.ui.bbs.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.model.chelun.UserInfo;

/** A user's name and, under it, who they are: a certified coach of a school, or a student of a university. */
public class TopicUser724View extends LinearLayout {

    private final TextView name;
    private final TextView identity;

    /**
     * The two-argument constructor is the one used when the view is inflated from XML.
     */
    public TopicUser724View(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        name = new TextView(context);
        name.setTextColor(context.getResources().getColor(R.color.font_dark_title));
        addView(name);
        identity = new TextView(context);
        identity.setTextColor(context.getResources().getColor(R.color.font_gray));
        addView(identity);
    }

    public void setUserInfo(UserInfo user) {
        name.setText(user.getBeizName());
    }

    /** coachStatus 1 is a certified coach. */
    public void setIdentityInfo(int coachStatus, String schoolName, String universityInfo) {
        // Status 1 with an empty school gives 认证教练, and with school X gives 认证教练 · X; any other
        // status shows universityInfo as given.
        String text = coachStatus == 1 ? TextUtils.isEmpty(schoolName) ? "认证教练" : "认证教练 · " + schoolName : universityInfo;
        identity.setText(text);
        // An empty result hides the line, so no blank row remains.
        identity.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}
