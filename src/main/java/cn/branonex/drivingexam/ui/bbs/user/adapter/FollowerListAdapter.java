/*
 * Binds one follower or following row for each UserInfo: the avatar header with badges, the user
 * info view and identity details. Tapping a row opens that user's profile. The row's uid is stored
 * as the item view's tag, and the single listener shared by all rows reads it back. That tag is
 * the only link between a tapped row and its user.
 */
package cn.branonex.drivingexam.ui.bbs.user.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.ui.bbs.user.PersonCenterReloadActivity;
import cn.branonex.drivingexam.ui.bbs.widget.TopicUser724View;
import cn.branonex.drivingexam.utils.DensityUtils2;
import cn.branonex.drivingexam.utils.StringUtils;
import cn.branonex.drivingexam.widget.Person724HeaderView;

/**
 * The adapter itself is the click listener attached to every row.
 */
public class FollowerListAdapter extends com.yzx.delegate.b.a_2<UserInfo> implements View.OnClickListener {

    public FollowerListAdapter() {
        super(R.layout.cell_following_follower_layout);
    }

    @Override
    protected void a(com.yzx.delegate.a.a_2 holder, int position, int viewType, UserInfo item) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.a(R.id.cl_divider).getLayoutParams();
        // The divider is inset 12dp when position < g() - 1 and has no inset otherwise; with g() =
        // 5, positions 0 to 3 are inset and position 4 is not.
        params.leftMargin = position < g() - 1 ? DensityUtils2.dip2px(x(), 12.0) : 0;
        holder.a(R.id.cl_divider).setLayoutParams(params);

        Person724HeaderView headerTitleView = (Person724HeaderView) holder.a(R.id.header_title_view);
        TopicUser724View userInfoView = (TopicUser724View) holder.a(R.id.user_info);

        // The tag is set on every bind, to null for a null item, so a reused row view never keeps
        // an earlier uid.
        holder.itemView.setTag(item != null ? item.getUid() : null);
        if (item != null) {
            // A coach card avatar takes priority; without a coach card the user's own avatar is
            // shown.
            headerTitleView.bindUser(item.getUid(), item.isVip(), item.coachCard != null ? item.coachCard.avatar : item.getAvatar(), item.titleUrl, new Person724HeaderView.OnBadgeLayoutListener() {
                // These callbacks shift the user info view by the number of badges: 0dp for none,
                // 7dp for one and 12dp for two.
                @Override
                public void onOneBadge() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userInfoView.getLayoutParams();
                    params.leftMargin = DensityUtils2.dip2px(x(), 7.0);
                    userInfoView.setLayoutParams(params);
                    userInfoView.invalidate();
                }

                @Override
                public void onNoBadge() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userInfoView.getLayoutParams();
                    params.leftMargin = DensityUtils2.dip2px(x(), 0.0);
                    userInfoView.setLayoutParams(params);
                    userInfoView.invalidate();
                }

                @Override
                public void onTwoBadges() {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userInfoView.getLayoutParams();
                    params.leftMargin = DensityUtils2.dip2px(x(), 12.0);
                    userInfoView.setLayoutParams(params);
                    userInfoView.invalidate();
                }
            });
            userInfoView.setUserInfo(item);
            // The school name is an empty string when the user has no coach card.
            userInfoView.setIdentityInfo(item.coachStatus(), item.coachCard != null ? item.coachCard.school_name : "", item.getUniversityInfo());
        }
        // The listener is attached even for a null item; onClick then finds no uid and does
        // nothing.
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String uid = (String) v.getTag();
        // A null or empty tag does nothing.
        if (StringUtils.isNotEmpty(uid)) {
            PersonCenterReloadActivity.start(v.getContext(), uid);
        }
    }
}
