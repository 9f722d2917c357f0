/*
 * Flattens a list of question tags into one row list for a pinned-section ListView: a String
 * header each time the group changes, then the tags. Header rows report a view type the list pins
 * at the top. Picks live in an insertion-ordered set of Topic objects: setData rebuilds the set
 * from ids, a tap toggles a tag, and the two getters join ids or names with commas. setData does
 * not notify, so callers call notifyDataSetChanged.
 */
package cn.branonex.drivingexam.adapter.ask;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.model.ask.Topic;
import cn.branonex.drivingexam.widget.pinnedview.MMPinnedSectionListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The question tags under their group names (the pinned sections); a tap on a tag picks or
 * drops it.
 */
public class TopicAdapter extends BaseAdapter implements MMPinnedSectionListView.PinnedSectionListAdapter {

    /**
     * These values are returned by getItemViewType, so they must stay within 0 and
     * getViewTypeCount() - 1.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_TOPIC = 1;

    private final LayoutInflater inflater;
    /** Group names (String) and topics, in list order. */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Insertion order makes the getters list tags in the order they were picked, or in list order
     * right after setData.
     */
    private final Set<Topic> selected = new LinkedHashSet<>();

    public TopicAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** Shows these tags; the ones picked before (by id) stay picked, as a kept list is followed by the server's. */
    public void setData(List<Topic> topics) {
        // The ids are collected before clearing because setData gets new Topic instances, and only
        // matching ids can carry the picks over.
        Set<String> picked = new HashSet<>();
        for (Topic topic : selected) {
            picked.add(topic.id);
        }
        rows.clear();
        selected.clear();
        String group = null;
        for (Topic topic : topics) {
            // A header is added whenever the group differs from the previous topic's, so topics
            // must arrive grouped. For example, groups A, A, B, A give headers A, B, A. A null
            // group throws here.
            if (!topic.group.equals(group)) {
                group = topic.group;
                rows.add(group);
            }
            rows.add(topic);
            // Ids not in the new list are dropped from the selection.
            if (picked.contains(topic.id)) {
                selected.add(topic);
            }
        }
    }

    /** The ids of the picked tags, comma-separated; "" when none. */
    public String getSelectedTags() {
        StringBuilder ids = new StringBuilder();
        for (Topic topic : selected) {
            // For example, picked ids "3" and "7" give "3,7"; no picks give "".
            ids.append(ids.length() > 0 ? "," : "").append(topic.id);
        }
        return ids.toString();
    }

    public String getSelectedTagName() {
        StringBuilder names = new StringBuilder();
        for (Topic topic : selected) {
            names.append(names.length() > 0 ? "," : "").append(topic.name);
        }
        return names.toString();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof Topic ? TYPE_TOPIC : TYPE_GROUP;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_GROUP;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = rows.get(position);
        // Every non-Topic row is a group-name String, so the cast below holds.
        if (!(row instanceof Topic)) {
            // A recycled view here is always a header, because getItemViewType keeps header and
            // tag views in separate pools.
            TextView group = convertView != null ? (TextView) convertView
                    : (TextView) inflater.inflate(R.layout.item_topic_group, parent, false);
            group.setText((String) row);
            return group;
        }
        final Topic topic = (Topic) row;
        final CheckedTextView item = convertView != null ? (CheckedTextView) convertView
                : (CheckedTextView) inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        item.setText(topic.name);
        // The colour is set on every bind, overriding whatever the platform row layout uses.
        item.setTextColor(Color.DKGRAY);
        item.setChecked(selected.contains(topic));
        item.setOnClickListener(v -> {
            // remove returns false when the tag was not picked, and then it is added, so one tap
            // toggles the pick.
            if (!selected.remove(topic)) {
                selected.add(topic);
            }
            // Only this row is updated; nothing else is notified, since no other row depends on
            // this pick.
            item.setChecked(selected.contains(topic));
        });
        return item;
    }
}
