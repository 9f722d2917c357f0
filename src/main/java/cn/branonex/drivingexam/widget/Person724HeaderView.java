/*
 * Lays out a 40 dp avatar, a "V" text badge and a 20 dp title image in one vertically centred row.
 * bindUser loads the avatar and shows each badge only when it applies. It loads the title image
 * only when its URL is non-empty, then reports the badge count to the listener.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingexam.utils.DensityUtils2;
import cn.branonex.drivingexam.utils.DisplayOptionsUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

/** A user's avatar with its badges beside it: "V" for a VIP, and the user's title picture. */
public class Person724HeaderView extends LinearLayout {

    /** How many badges the user got, so that what follows can make room. */
    public interface OnBadgeLayoutListener {
        void onOneBadge();

        void onNoBadge();

        void onTwoBadges();
    }

    private final ImageView avatar;
    private final TextView vipBadge;
    private final ImageView titleBadge;

    public Person724HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = DensityUtils2.dip2px(context, 40);
        avatar = new ImageView(context);
        addView(avatar, new LayoutParams(size, size));
        vipBadge = new TextView(context);
        vipBadge.setText("V");
        vipBadge.setTextColor(0xFFFF9800);
        addView(vipBadge);
        titleBadge = new ImageView(context);
        addView(titleBadge, new LayoutParams(size / 2, size / 2));
    }

    public void bindUser(String uid, boolean isVip, String avatarUrl, String titleUrl, OnBadgeLayoutListener listener) {
        ImageLoader.getInstance().displayImage(avatarUrl, avatar, DisplayOptionsUtils.getDefaultOptions());
        vipBadge.setVisibility(isVip ? VISIBLE : GONE);
        boolean titled = !TextUtils.isEmpty(titleUrl);
        titleBadge.setVisibility(titled ? VISIBLE : GONE);
        // Skipping the load when the URL is empty leaves the hidden badge without an image
        // request.
        if (titled) {
            ImageLoader.getInstance().displayImage(titleUrl, titleBadge, DisplayOptionsUtils.getImageOptions());
        }
        // Every bindUser call ends in exactly one listener call, so the listener must not be null.
        // A VIP with a title URL gives 2 badges and runs onTwoBadges; a user with neither runs
        // onNoBadge.
        int badges = (isVip ? 1 : 0) + (titled ? 1 : 0);
        if (badges == 0) {
            listener.onNoBadge();
        } else if (badges == 1) {
            listener.onOneBadge();
        } else {
            listener.onTwoBadges();
        }
    }
}
