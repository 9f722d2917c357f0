// Stand-in for the row holder of the maker's delegate RecyclerView adapter library
// (com.yzx.delegate, obfuscated, not to be had): a RecyclerView.ViewHolder that finds its views.
package com.yzx.delegate.a;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class a_2 extends RecyclerView.ViewHolder {

    public a_2(View itemView) {
        super(itemView);
    }

    /** The view with this id in the row. */
    public View a(int id) {
        return itemView.findViewById(id);
    }
}
