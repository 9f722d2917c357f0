/*
 * Fills a four-column grid with one inflated text item per menu entry. Each item opens its entry's
 * URL in WebActivity, and the columns share the width equally.
 */
package cn.branonex.drivingexam.widget.coach;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.GridLayout;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.ui.WebActivity;
import cn.branonex.supercoach.jsonbean.SuperMyCoachInfo;

import java.util.List;

/** My coach's menu: four entries a line, each opening its page. */
public class CoachGroupMenuView extends GridLayout {

    public CoachGroupMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(4);
    }

    public void setMenuList(List<SuperMyCoachInfo.MenuEntity> menus) {
        // Clears the earlier items, so each call replaces the whole menu instead of adding to it.
        removeAllViews();
        for (final SuperMyCoachInfo.MenuEntity menu : menus) {
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_coach_menu, this, false);
            item.setText(menu.name);
            item.setOnClickListener(v -> WebActivity.start(getContext(), menu.url));
            // Width 0 with a column weight of 1 makes the grid split its width evenly. Five
            // entries give one full row of four, then a second row with one item in the first
            // column.
            LayoutParams params = new LayoutParams(spec(UNDEFINED), spec(UNDEFINED, 1f));
            params.width = 0;
            addView(item, params);
        }
    }
}
