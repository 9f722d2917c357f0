/*
 * Backs a ListView with an append-only list of untyped items and binds each row through a holder
 * built by reflection. getView inflates a row only when no recycled view is passed in, builds the
 * holder with newHolder, stores it as the tag, and then hands position, row, item and holder to
 * populateHolder. Recycled rows keep their old tag, so populateHolder must reset every view it
 * touches. Items are only ever added through addItems, which notifies the list.
 */
package cn.branonex.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.branonex.common.annotation.LayoutId;
import cn.branonex.common.annotation.ViewId;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * List rows built from a holder class: its @LayoutId names the row layout, and each @ViewId field
 * gets the view of that id. The holder is made (public, no arguments) once per row view and kept
 * in its tag; the subclass fills it in populateHolder.
 */
public abstract class HolderAdapter extends BaseAdapter {

    private final Context context;
    private final Class<?> holderClass;
    private final List<Object> items = new ArrayList<>();

    public HolderAdapter(Context context, Class<?> holderClass) {
        this.context = context;
        this.holderClass = holderClass;
    }

    public abstract void populateHolder(int position, View convertView, ViewGroup parent, Object item, Object holder);

    public Context getContext() {
        return context;
    }

    /** Adds the items at the end. */
    public void addItems(List<?> more) {
        items.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // getAnnotation returns null when the holder class has no @LayoutId, so that class
            // must carry the annotation or this line throws a NullPointerException.
            convertView = LayoutInflater.from(context).inflate(holderClass.getAnnotation(LayoutId.class).value(), parent, false);
            convertView.setTag(newHolder(convertView));
        }
        populateHolder(position, convertView, parent, getItem(position), convertView.getTag());
        return convertView;
    }

    private Object newHolder(View row) {
        try {
            Object holder = holderClass.getConstructor().newInstance();
            // getFields returns public fields only, inherited ones included, so a @ViewId on a
            // non-public field is skipped; an id that is absent from the row leaves its field
            // null.
            for (Field field : holderClass.getFields()) {
                ViewId id = field.getAnnotation(ViewId.class);
                if (id != null) {
                    field.set(holder, row.findViewById(id.value()));
                }
            }
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("holder " + holderClass.getName(), e);
        }
    }
}
