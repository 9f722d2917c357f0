/*
 * Draws a RecyclerView list whose rows come from several item classes. register appends a class
 * and its binder to two parallel lists, and their shared index is the view type. Through that
 * index, creating and binding a row reach the same binder.
 */
package cn.branonex.drivingexam.ui.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chelun.libraries.clui.adapter.ItemList;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of rows of several kinds: each row is drawn by the binder registered for its class.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Makes and fills the rows of one class of item. */
    public abstract static class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {
        protected abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent);

        protected abstract void onBindViewHolder(VH holder, T item);
    }

    /**
     * Entry i of this list and entry i of binders form one registration; the two lists only ever
     * grow together.
     */
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewBinder<?, ?>> binders = new ArrayList<>();
    private ItemList items = new ItemList();
    private boolean loadMoreEnabled;

    public void register(Class<?> itemClass, ItemViewBinder<?, ?> binder) {
        classes.add(itemClass);
        binders.add(binder);
    }

    public void setItems(ItemList items) {
        // The given list is used as it is and every row is redrawn.
        this.items = items;
        notifyDataSetChanged();
    }

    /** This adapter draws no load-more row; the flag only records the caller's wish. */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    @Override
    public int getItemViewType(int position) {
        // Matching uses the item's exact class, so a subclass needs its own registration. If a
        // class is registered twice, the later binder is never used. An unregistered class gives
        // -1, which binders.get rejects.
        return classes.indexOf(items.get(position).getClass());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemViewBinder<Object, RecyclerView.ViewHolder>) binders.get(getItemViewType(position)))
                .onBindViewHolder(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
