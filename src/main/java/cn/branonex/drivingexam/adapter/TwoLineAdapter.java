/*
 * A ListView base class for rows of two TextViews filled from one item of type T. Subclasses
 * supply only the title and text for each item; this class holds the list, recycles rows, and
 * notifies on every change.
 */
package cn.branonex.drivingexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.drivingexam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a title and a line of text under it, one row an item.
 */
public abstract class TwoLineAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final List<T> items = new ArrayList<>();

    protected TwoLineAdapter(Context context) {
        this.context = context;
    }

    public void setContents(List<T> contents) {
        items.clear();
        // Delegating to addAll means replacement notifies exactly once, after the list is
        // refilled.
        addAll(contents);
    }

    public void addAll(List<T> contents) {
        items.addAll(contents);
        notifyDataSetChanged();
    }

    protected abstract CharSequence title(T item);

    protected abstract CharSequence text(T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; both texts are overwritten below, so nothing from the
        // old item remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_two_line, parent, false);
        }
        T item = getItem(position);
        ((TextView) convertView.findViewById(R.id.row_title)).setText(title(item));
        ((TextView) convertView.findViewById(R.id.row_text)).setText(text(item));
        return convertView;
    }
}
