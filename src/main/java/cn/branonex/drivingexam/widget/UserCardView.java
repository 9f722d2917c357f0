/*
 * setBaseInfo fills everything from the profile's base user and its two counts. count gives each
 * count its label and a click that opens the follower list for that uid, with the fans flag
 * telling which of the two lists to open.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.model.chelun.PersonCenterUserInfo;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.ui.bbs.user.FollowerListActivity;
import cn.branonex.drivingexam.utils.DisplayOptionsUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A profile's card: avatar, name with the gender mark, signature (else city), and how many the
 * user follows and is followed by; each count opens that list.
 */
public class UserCardView extends LinearLayout {

    public UserCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 24 raw pixels of top space, not dp.
        setPadding(0, 24, 0, 0);
        inflate(context, R.layout.view_user_card, this);
    }

    public void setBaseInfo(PersonCenterUserInfo info) {
        final UserInfo user = info.getBase_info();
        ImageLoader.getInstance().displayImage(user.getAvatar(), (ImageView) findViewById(R.id.card_avatar), DisplayOptionsUtils.getDefaultOptions());
        // The text under the name is the signature, or the city when the signature is empty.
        TextView nick = findViewById(R.id.card_nick);
        nick.setText(user.getNick());
        // Gender icon at the end of the name; 0 leaves no icon when the user is neither man nor
        // woman.
        nick.setCompoundDrawablesWithIntrinsicBounds(0, 0, user.isMan() ? R.drawable.person_generic_male_icon
                : user.isWoman() ? R.drawable.person_generic_female_icon : 0, 0);
        ((TextView) findViewById(R.id.card_text)).setText(TextUtils.isEmpty(user.getSign()) ? user.getCity_name() : user.getSign());
        count(R.id.card_follows, R.string.card_follows, info.getFollow_count(), user.getUid(), false);
        count(R.id.card_fans, R.string.card_fans, info.getFans_count(), user.getUid(), true);
    }

    private void count(int id, int label, int count, final String uid, final boolean fans) {
        TextView view = findViewById(id);
        // The label is a format string that takes the count, e.g. a count of 12 fills its
        // placeholder with 12.
        view.setText(getContext().getString(label, count));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // uid and fans are final, so the listener keeps this call's values; false opens
                // the follows list and true the fans list.
                FollowerListActivity.start(v.getContext(), uid, fans);
            }
        });
    }

    /** A plain user's school and coach show in the page's own row, not on the card. */
    public void setExtraInfo(PersonCenterUserInfo info) {
    }
}
