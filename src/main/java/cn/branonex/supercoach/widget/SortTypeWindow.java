/*
 * Builds a focusable drop-down popup from the shared filter layout. It adds one row per sort and,
 * when the current city lists districts, a disabled 区域 heading followed by one row per district.
 * Each row's click dismisses the popup and then calls the listener, so setWindowChangeListener
 * must run before showPopupWindow or any click. addOption is shared with the special-service
 * popup.
 */
package cn.branonex.supercoach.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;
import cn.branonex.drivingexam.model.InfoListItem;
import cn.branonex.drivingexam.model.wrap.AreaSelectItem;
import cn.branonex.drivingexam.model.wrap.DistrictListItem;
import cn.branonex.supercoach.superinterface.OnPopUpWindowChangeListener;

import java.util.List;

/**
 * The coach list's sort popup: the four sorts, and under "区域" the districts of the learner's
 * city when it has some. The chosen sort or district is highlighted; picking one closes the popup
 * and tells the listener.
 */
public class SortTypeWindow extends PopupWindow {

    /**
     * Order matters: a sort's position here plus one is the index the listener gets, so 推荐教练 is 1
     * and 学车优惠券 is 4.
     */
    static final InfoListItem[] SORTS = {
            new InfoListItem("all", "推荐教练"),
            new InfoListItem("auth", "认证教练"),
            new InfoListItem("num", "学员数(从多到少)"),
            new InfoListItem("bonus", "学车优惠券")};

    private OnPopUpWindowChangeListener listener;

    public SortTypeWindow(Context context, int width, int height, int sortSelectIndex, int areaDistrictSelectIndex) {
        // The last argument makes the popup focusable, which lets it take key events such as back.
        super(LayoutInflater.from(context).inflate(R.layout.popup_filter_options, null), width, height, true);
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        setOutsideTouchable(true);
        // A tap on the content outside the rows closes the popup, since the rows have click
        // listeners of their own.
        getContentView().setOnClickListener(v -> dismiss());
        LinearLayout options = getContentView().findViewById(R.id.filter_options);
        for (int i = 0; i < SORTS.length; i++) {
            final int index = i;
            // i == sortSelectIndex highlights the current sort. A value outside 0 to 3, such as
            // -1, highlights none.
            addOption(options, SORTS[i].getTitle(), i == sortSelectIndex, v -> {
                dismiss();
                listener.onWindowDismiss(SORTS[index], index + 1);
            });
        }
        List<DistrictListItem> districts = JiaKaoTongApplication.getInstance().getCityInfo().getDistricts();
        // A null or empty district list adds neither the heading nor any district row.
        if (districts != null && !districts.isEmpty()) {
            final AreaSelectItem area = new AreaSelectItem("area", "区域", districts);
            // The heading gets no click listener and is disabled, so it works only as a label
            // above the districts.
            TextView heading = addOption(options, area.getTitle(), false, null);
            heading.setEnabled(false);
            for (int i = 0; i < districts.size(); i++) {
                final int index = i;
                // areaDistrictSelectIndex is compared with the district's position starting at 0,
                // the same numbering the listener receives.
                addOption(options, districts.get(i).getName(), i == areaDistrictSelectIndex, v -> {
                    dismiss();
                    // The district is looked up again through area, which wraps the same list. The
                    // index starts at 0, unlike the sort index.
                    listener.onWindowDismiss(area, area.getDistricts().get(index), index);
                });
            }
        }
    }

    /** Adds a row of the popup's list; SpecialServiceWindow's rows are made the same way. */
    static TextView addOption(ViewGroup options, String title, boolean selected, View.OnClickListener click) {
        TextView option = (TextView) LayoutInflater.from(options.getContext()).inflate(R.layout.item_filter_option, options, false);
        option.setText(title);
        // setSelected marks the current choice; how it looks is left to the row layout.
        option.setSelected(selected);
        option.setOnClickListener(click);
        options.addView(option);
        return option;
    }

    public void setWindowChangeListener(OnPopUpWindowChangeListener listener) {
        this.listener = listener;
    }

    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
        // The listener is told after the popup is shown; a listener that was never set throws
        // here.
        listener.onWindowShow();
    }
}
