/*
 * Feeds an adapter view from a list of replies and hands each row to one ReplyItemProvider, which
 * also holds the users, quotes, topic and click listener the rows need. The list methods notify
 * the view themselves. putUsers, putQuote(s) and setTopic only fill the provider, so callers
 * notify afterwards if rows already drawn are to pick up the data.
 */
package cn.branonex.drivingexam.ui.bbs.forum.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.branonex.drivingexam.model.chelun.ReplyToMeModel;
import cn.branonex.drivingexam.model.chelun.UserInfo;
import cn.branonex.drivingexam.model.forum.ForumTopicModel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The replies of a topic, each with the replies of its floor under it; callers change the list
 * from getItems directly and then notify.
 */
public class ForumReplyAdapter extends BaseAdapter {

    private final List<ReplyToMeModel> items = new ArrayList<>();
    private final ReplyItemProvider provider;
    /** The authors of the rows drawn so far. */
    private final Set<String> uids = new LinkedHashSet<>();

    public ForumReplyAdapter(Context context) {
        provider = new ReplyItemProvider(context);
    }

    public void setOnReplyClickListener(ReplyItemProvider.OnReplyClickListener listener) {
        provider.setListener(listener);
    }

    public void setTopic(ForumTopicModel topic) {
        provider.setTopic(topic);
    }

    public void addItem(ReplyToMeModel item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<ReplyToMeModel> replies) {
        items.addAll(replies);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list itself, not a copy; changes made through it show only after
     * notifyDataSetChanged.
     */
    public List<ReplyToMeModel> getItems() {
        return items;
    }

    public void putUsers(Map<String, UserInfo> users) {
        provider.putUsers(users);
    }

    public void putQuote(String pid, ReplyToMeModel quote) {
        provider.putQuote(pid, quote);
    }

    /**
     * A later entry replaces an earlier one for the same pid, as a map put does.
     */
    public void putQuotes(Map<String, ReplyToMeModel> quotes) {
        for (Map.Entry<String, ReplyToMeModel> quote : quotes.entrySet()) {
            provider.putQuote(quote.getKey(), quote.getValue());
        }
    }

    /**
     * Only adds to the set; a uid given twice is kept once, in the order it was first added.
     */
    public void addUid(String uid) {
        uids.add(uid);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ReplyToMeModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a reply is inserted or removed before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return provider.getView(items.get(position), convertView, parent);
    }
}
