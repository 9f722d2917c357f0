/*
 * Extends the user card: when the shared card code hands over the user info, this writes the coach
 * label and school into card_text and makes the whole card open the coach's card page for the
 * coach's cid.
 */
package cn.branonex.drivingexam.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.model.chelun.PersonCenterUserInfo;
import cn.branonex.supercoach.ui.SuperVisitingCardActivity;

/** A coach's profile card: the user's card with the coach's certification and school; it opens the coach's card page. */
public class CoachCardView extends UserCardView {

    public CoachCardView(Context context) {
        super(context);
    }

    @Override
    public void setExtraInfo(final PersonCenterUserInfo info) {
        // The school is shown only when it has text, after " · ". Examples: auth "1" with a school
        // gives 认证教练 · and the school name; any other auth with no school gives just 教练.
        String school = TextUtils.isEmpty(info.coachCard.school_name) ? "" : " · " + info.coachCard.school_name;
        ((TextView) findViewById(R.id.card_text)).setText(("1".equals(info.coachCard.auth) ? "认证教练" : "教练") + school);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap casts its context to Activity, so the card must be shown inside an
                // activity.
                SuperVisitingCardActivity.enter((Activity) v.getContext(), null, info.coachCard.cid);
            }
        });
    }
}
