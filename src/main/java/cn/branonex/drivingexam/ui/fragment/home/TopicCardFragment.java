/*
 * Loads one tag's topics when its view is created and shows them through a TopicListAdapter, with
 * a LoadingDataTipsView for the empty, server-error and network-error states. An answer hands the
 * tag info to the listener, merges the authors and appends the topics before show refreshes the
 * rows and the tips. addTopic lets the host put a newly posted topic on top without reloading.
 */
package cn.branonex.drivingexam.ui.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.api.ApiRequests;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;
import cn.branonex.drivingexam.model.forum.TieZiResultJson02;
import cn.branonex.drivingexam.ui.bbs.forum.ForumSingleActivity;
import cn.branonex.drivingexam.ui.fragment.TopicListAdapter;
import cn.branonex.drivingexam.widget.bbs.LoadingDataTipsView;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A topic tag's cards: its topics, newest first, each opening the topic. The tag's info, once in,
 * goes to the OnTagInfoLoadedListener.
 */
public class TopicCardFragment extends Fragment {

    public interface OnTagInfoLoadedListener {
        void onTagInfoLoaded(TieZiResultJson02.DataBean.TagInfoBean tagInfo);
    }

    private static final String ARG_TAG_ID = "tag_id";

    /**
     * Newest first: the server's topics are appended and addTopic inserts at index 0.
     */
    private final List<ForumTopicModel> topics = new ArrayList<>();
    /**
     * Only a listener set before the answer arrives hears the tag info.
     */
    private OnTagInfoLoadedListener tagInfoListener;
    private TopicListAdapter adapter;
    private LoadingDataTipsView tips;

    public static TopicCardFragment newInstance(String tagId) {
        Bundle args = new Bundle();
        args.putString(ARG_TAG_ID, tagId);
        TopicCardFragment fragment = new TopicCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnTagInfoLoadedListener(OnTagInfoLoadedListener listener) {
        tagInfoListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic_card, container, false);
        tips = view.findViewById(R.id.topic_card_tips);
        ListView list = view.findViewById(R.id.topic_card_list);
        adapter = new TopicListAdapter(requireContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The position goes straight to the adapter because this list has no header rows.
                ForumSingleActivity.launch(row.getContext(), adapter.getItem(position).getTid(), null);
            }
        });
        // Asked from onCreateView, so each new view starts its own request.
        ApiRequests.addToRequestQueue(ApiRequests.tagTopics(requireArguments().getString(ARG_TAG_ID),
                new ResponseListener<TieZiResultJson02>() {
                    @Override
                    public void onResponse(TieZiResultJson02 response) {
                        // A code other than 1, or missing data, shows the server's message in the
                        // tips and leaves the rows as they are.
                        if (response.getCode() != 1 || response.getData() == null) {
                            tips.showMessage(response.getMsg());
                            return;
                        }
                        // The listener hears the tag info before the rows are set.
                        if (tagInfoListener != null) {
                            tagInfoListener.onTagInfoLoaded(response.getData().getTag_info());
                        }
                        // Authors go in before the topics, so each row finds its name when show
                        // sets the contents.
                        adapter.putUsers(response.getData().getUser());
                        topics.addAll(response.getData().getTopic());
                        show();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        tips.showNetError();
                    }
                }), "tag topics " + requireArguments().getString(ARG_TAG_ID));
        return view;
    }

    /** Puts a topic just posted, by author, on top. */
    public void addTopic(ForumTopicModel topic, UserInfo author) {
        // A null topic is ignored; a null author only means the row shows no name.
        if (topic == null) {
            return;
        }
        if (author != null) {
            // The author is stored under their uid, the key that text() looks up.
            adapter.putUsers(Collections.singletonMap(author.getUid(), author));
        }
        // Index 0 keeps the newest-first order, with the new topic above the loaded ones.
        topics.add(0, topic);
        show();
    }

    /**
     * Shared by the answer and addTopic: sets the rows, then shows the empty message or hides the
     * tips.
     */
    private void show() {
        adapter.setContents(topics);
        if (topics.isEmpty()) {
            tips.showMessage(getString(R.string.topic_card_empty));
        } else {
            tips.hide();
        }
    }
}
