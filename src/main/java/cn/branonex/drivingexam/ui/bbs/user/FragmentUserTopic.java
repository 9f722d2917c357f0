/*
 * Fills the user list with a user's topics. load sends one userTopics request, then gives the
 * answer's users to a TopicListAdapter and its topics to show. That adapter is never attached to a
 * list here; its title and text only format each row.
 */
package cn.branonex.drivingexam.ui.bbs.user;

import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;
import cn.branonex.drivingexam.model.forum.TieZiResultJson02;
import cn.branonex.drivingexam.ui.fragment.TopicListAdapter;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;

/** A user's topics, newest first. */
public class FragmentUserTopic extends BaseUserTopicFragment<ForumTopicModel> {

    private TopicListAdapter rows;

    public static FragmentUserTopic newInstance(String uid) {
        return withUid(new FragmentUserTopic(), uid);
    }

    @Override
    protected void load(String uid) {
        // Made while the fragment is attached: an answer may come after a re-created screen has
        // let this fragment go.
        if (rows == null) {
            rows = new TopicListAdapter(requireContext());
        }
        ApiRequests.addToRequestQueue(ApiRequests.userTopics(uid, 0, 50, new ResponseListener<TieZiResultJson02>() {
            @Override
            public void onResponse(TieZiResultJson02 response) {
                // Refused or dataless answers reach failed with the server's message.
                if (response.getCode() != 1 || response.getData() == null) {
                    failed(response.getMsg());
                    return;
                }
                // Users go in before show, because show rebinds the rows and binding formats them
                // through rows.
                rows.putUsers(response.getData().getUser());
                show(response.getData().getTopic());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                failed("网络异常");
            }
        }), "user topics " + uid);
    }

    @Override
    protected CharSequence title(ForumTopicModel topic) {
        // rows is set in load, which onCreateView calls before any row binds.
        return rows.title(topic);
    }

    @Override
    protected CharSequence text(ForumTopicModel topic) {
        return rows.text(topic);
    }

    @Override
    protected String tid(ForumTopicModel topic) {
        return topic.getTid();
    }

    @Override
    protected String empty() {
        return "还没有发过话题";
    }
}
