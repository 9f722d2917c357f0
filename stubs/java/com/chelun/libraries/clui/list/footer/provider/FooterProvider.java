// Stand-in for com.chelun.libraries.clui.list.footer.provider.FooterProvider of the maker's list
// library (not to be had): the footer rows of a list, as an adapter to put after the list's own
// rows (in a ConcatAdapter).
package com.chelun.libraries.clui.list.footer.provider;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class FooterProvider extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<View> footers = new ArrayList<>();

    public void addFooter(View footer) {
        footers.add(footer);
        notifyItemInserted(footers.size() - 1);
    }

    @Override
    public int getItemCount() {
        return footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View footer = footers.get(viewType);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }
}
