/*
 * Runs the profile page's requests. loadBaseInfo and loadExtraInfo each queue one request whose
 * Half listener sets its flag, passes the data to the page, and ends the loading once both flags
 * are set. changeFollow sends a follow or unfollow, restyles the page and posts the event. All
 * requests share one tag, which destroy uses to cancel them before detaching the page.
 */
package cn.branonex.drivingexam.ui.fragment.presenters;

import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.event.FollowStatusEvent;
import cn.branonex.drivingexam.manager.UserManager;
import cn.branonex.drivingexam.model.chelun.ApiResponse;
import cn.branonex.drivingexam.model.chelun.PersonCenterUserInfo;
import cn.branonex.drivingexam.model.chelun.ProfileResponse;
import cn.branonex.drivingexam.pref.PrefKeys;
import cn.branonex.drivingexam.ui.bbs.user.PersonCenterReloadActivity;
import cn.branonex.drivingexam.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.GsonHelper;
import com.android.volley.extend.ResponseListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads a profile page's two halves, the user (base) and their school and coach (extra), and
 * follows or unfollows the user. The page shows loading until both halves are in, and the
 * server's failure when one fails. The signed-in user's own base is kept under
 * PrefKeys.PERSON_CENTER_USER_INFO. A follow change is posted as a FollowStatusEvent.
 */
public class PersonCenterPresenter {

    /**
     * identityHashCode gives each presenter its own tag, which destroy cancels by.
     */
    private final String tag = "person center " + System.identityHashCode(this);
    private PersonCenterReloadActivity activity;
    /**
     * Each flag becomes true when its half succeeds, and false again when that half is asked anew.
     */
    private boolean baseLoaded;
    private boolean extraLoaded;

    public PersonCenterPresenter(PersonCenterReloadActivity activity) {
        this.activity = activity;
    }

    public void loadBaseInfo(final String uid) {
        // started runs before the flag is cleared, so the page resets its loading tips only when
        // both halves were already in, as on a reload after a full load.
        started();
        baseLoaded = false;
        ApiRequests.addToRequestQueue(ApiRequests.userInfo(uid, CachePolicy.NETWORK_ONLY, new Half(true) {
            @Override
            void loaded(PersonCenterUserInfo info) {
                // Only the signed-in user's own profile is saved as JSON under the pref key;
                // another user's is only passed to the page.
                if (uid.equals(UserManager.getInstance().getUid())) {
                    UserManager.getInstance().putString(PrefKeys.PERSON_CENTER_USER_INFO, GsonHelper.getGsonInstance().toJson(info));
                }
                activity.onBaseInfoLoaded(info);
            }
        }), tag);
    }

    public void loadExtraInfo(String uid) {
        started();
        extraLoaded = false;
        // Extra info goes to the page as it is and is never saved.
        ApiRequests.addToRequestQueue(ApiRequests.userSchoolAndCoachInfo(uid, new Half(false) {
            @Override
            void loaded(PersonCenterUserInfo info) {
                activity.onExtraInfoLoaded(info);
            }
        }), tag);
    }

    private void started() {
        if (baseLoaded && extraLoaded && activity != null) {
            activity.resetLoadingTips();
        }
    }

    /** One half's answer: the page gets it, and the loading ends once both are in. */
    private abstract class Half extends ResponseListener<ProfileResponse> {

        private final boolean base;

        Half(boolean base) {
            this.base = base;
        }

        abstract void loaded(PersonCenterUserInfo info);

        @Override
        public void onResponse(ProfileResponse response) {
            if (activity == null) {
                return;
            }
            // A failed half shows the server error and leaves its flag false, so the loading is
            // never dismissed for that round.
            if (response.getCode() != 1 || response.getData() == null) {
                activity.showServerError();
                return;
            }
            if (base) {
                baseLoaded = true;
            } else {
                extraLoaded = true;
            }
            loaded(response.getData());
            // Example: base answers first, setting only baseLoaded, so nothing is dismissed; when
            // extra answers, both flags are true and the loading ends.
            if (baseLoaded && extraLoaded) {
                activity.dismissLoadingDialog();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (activity != null) {
                activity.showServerError();
            }
        }
    }

    public void follow(String uid) {
        changeFollow(uid, true);
    }

    public void unfollow(String uid) {
        changeFollow(uid, false);
    }

    private void changeFollow(final String uid, final boolean follow) {
        ApiRequests.addToRequestQueue(ApiRequests.follow(uid, follow, new ResponseListener<ApiResponse>() {
            @Override
            public void onResponse(ApiResponse response) {
                if (activity == null) {
                    return;
                }
                // The loading dialog is dismissed on every answer, success or not.
                activity.dismissLoadingDialog();
                if (response.getCode() != 1) {
                    ToastUtils.show(response.getMsg());
                    return;
                }
                if (follow) {
                    activity.setFollowedStyle();
                } else {
                    activity.setUnfollowedStyle();
                }
                // Posted only on success and after the page restyles; the event carries just the
                // uid.
                EventBus.getDefault().post(new FollowStatusEvent(uid));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (activity != null) {
                    activity.dismissLoadingDialog();
                    ToastUtils.showNetworkError();
                }
            }
        }), tag);
    }

    /** The page is gone: its requests are dropped and nothing more reaches it. */
    public void destroy() {
        // Cancels every request whose tag starts with this presenter's tag, then drops the page,
        // so any answer already under way returns early.
        ApiRequests.cancelByPrefix(tag);
        activity = null;
    }
}
