// Stand-in for the single-layout adapter of the maker's delegate RecyclerView adapter library
// (com.yzx.delegate, obfuscated, not to be had): rows of one layout over a list of items, each
// bound by the subclass's a(holder, position, viewType, item).
package com.yzx.delegate.b;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2<T> extends RecyclerView.Adapter<com.yzx.delegate.a.a_2> {

    private final int layoutResId;
    private final List<T> items = new ArrayList<>();
    private Context context;

    public a_2(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /** Shows these items instead. */
    public void setData(List<T> data) {
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    protected abstract void a(com.yzx.delegate.a.a_2 holder, int position, int viewType, T item);

    /** The number of items. */
    public int g() {
        return items.size();
    }

    /** The context of the list. */
    public Context x() {
        return context;
    }

    @Override
    public com.yzx.delegate.a.a_2 onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new com.yzx.delegate.a.a_2(LayoutInflater.from(context).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(com.yzx.delegate.a.a_2 holder, int position) {
        a(holder, position, getItemViewType(position), items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
