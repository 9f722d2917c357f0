/*
 * Puts a list-style TwoLineAdapter into a RecyclerView. Each holder is an empty FrameLayout.
 * Binding asks the wrapped adapter for its view and hands back the child already in that frame so
 * the adapter can reuse it. The count and the items come straight from the wrapped adapter.
 */
package cn.branonex.wzsearch.ui.tab_forum.question;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingexam.adapter.TwoLineAdapter;

/** The rows of a TwoLineAdapter in a RecyclerView; a tap on a row goes to the listener. */
class TwoLineRows<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    interface OnRowClickListener<T> {
        void onRowClick(T item);
    }

    /**
     * Package-visible so the fragments can change its data before they notify this adapter.
     */
    final TwoLineAdapter<T> rows;
    private final OnRowClickListener<T> listener;

    TwoLineRows(TwoLineAdapter<T> rows, OnRowClickListener<T> listener) {
        this.rows = rows;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return rows.getCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout row = new FrameLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FrameLayout row = (FrameLayout) holder.itemView;
        // A fresh frame passes null, so the adapter builds a view; a recycled frame passes its
        // first child for reuse.
        View view = rows.getView(position, row.getChildCount() == 0 ? null : row.getChildAt(0), row);
        if (view.getParent() == null) {
            row.addView(view);
        }
        final T item = rows.getItem(position);
        // The item is read when the row is bound; a null listener clears any handler left over
        // from an earlier binding.
        row.setOnClickListener(listener == null ? null : v -> listener.onRowClick(item));
    }
}
