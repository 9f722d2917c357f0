// Stand-in for com.chelun.libraries.clui.list.footer.LoadMoreFooterView, the footer of the maker's
// list library (not to be had): the same row as the widget footer, tied to its list from the
// start, under the names this library gives its states.
package com.chelun.libraries.clui.list.footer;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class LoadMoreFooterView extends com.chelun.libraries.clui.widget.footer.LoadMoreFooterView {

    public LoadMoreFooterView(Context context, int bgDrawableRes, RecyclerView list) {
        super(context, bgDrawableRes);
        setListView(list);
    }

    public void resetMore(boolean loading) {
        showMoreState(loading);
    }

    public void showNoMore() {
        showNoMoreData();
    }

    public void showMessage(String message, boolean clickable) {
        showErrorTip(message, clickable);
    }
}
