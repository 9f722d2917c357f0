/*
 * Gives TwoLineAdapter the two lines of a topic row. The title falls back to the content stripped
 * of HTML, and the second line looks the author up in a uid map that callers fill through
 * putUsers.
 */
package cn.branonex.drivingexam.ui.fragment;

import android.content.Context;
import android.text.TextUtils;

import cn.branonex.drivingexam.adapter.TwoLineAdapter;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;
import cn.branonex.drivingexam.utils.HtmlTextUtils;

import java.util.HashMap;
import java.util.Map;

/** Topic rows: the title (the text when there is none), then the author and the reply count. */
public class TopicListAdapter extends TwoLineAdapter<ForumTopicModel> {

    /**
     * Only grows: putUsers merges, so authors from earlier pages stay, and a later entry for the
     * same uid replaces the earlier one.
     */
    private final Map<String, UserInfo> users = new HashMap<>();

    public TopicListAdapter(Context context) {
        super(context);
    }

    /** The authors by uid. */
    public void putUsers(Map<String, UserInfo> authors) {
        if (authors != null) {
            users.putAll(authors);
        }
    }

    @Override
    public CharSequence title(ForumTopicModel topic) {
        return TextUtils.isEmpty(topic.getTitle()) ? HtmlTextUtils.stripHtml(topic.getContent()) : topic.getTitle();
    }

    @Override
    public CharSequence text(ForumTopicModel topic) {
        UserInfo author = users.get(topic.getUid());
        // With a known author the line is the name, two spaces, the formatted reply count and 回复;
        // without one, only the count and 回复.
        return (author == null ? "" : author.getBeizName() + "  ") + HtmlTextUtils.formatCount(topic.getPosts()) + "回复";
    }
}
