// Stand-in for com.chelun.libraries.clui.tab.ClTabsView, the tab bar of the maker's UI library
// (not to be had): a row of labels, the selected one in the accent colour. A tap (or
// setCurrentPosition) selects a tab and tells the listener; tied to a ViewPager, the bar follows
// the page shown.
package com.chelun.libraries.clui.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Labels share the row's width equally and are rebuilt by each setTabs call; selecting only
 * recolours them, so neither the first selection in setTabs nor a page change from the tied
 * ViewPager calls the listener.
 */
public class ClTabsView extends LinearLayout {

    public interface OnItemSelectListener {
        void onSelect(int position, String title);
    }

    private final List<String> tabs = new ArrayList<>();
    private OnItemSelectListener listener;

    public ClTabsView(Context context) {
        this(context, null);
    }

    public ClTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setupWithViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setTabs(List<String> titles, int selected) {
        tabs.clear();
        tabs.addAll(titles);
        removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(v -> setCurrentPosition(position));
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        select(selected);
    }

    public void setCurrentPosition(int position) {
        select(position);
        if (listener != null) {
            listener.onSelect(position, tabs.get(position));
        }
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
        }
    }
}
