/*
 * Simplifies BaseAdapter: subclasses supply getCount, getItem and a two-argument getView, and each
 * row's id is its position.
 */
package cn.branonex.drivingexam.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** A list adapter whose rows are made by getView(position, convertView). */
public abstract class BaseViewAdapter extends BaseAdapter {

    protected Context context;

    public BaseViewAdapter(Context context) {
        this.context = context;
    }

    public abstract View getView(int position, View convertView);

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so a row's id changes when rows are inserted or removed above it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent is dropped, so subclasses create their rows without it.
        return getView(position, convertView);
    }
}
