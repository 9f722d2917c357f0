/*
 * Builds the same kind of popup as the sort window, one row per service from a string array, and
 * highlights those whose index is in the shared selectedIndexes list. A click toggles the
 * selection in that list, dismisses the popup, and reports type 1 with the service's text or
 * not_selected. The list is changed in place, so the caller sees the new selection when it reopens
 * the popup.
 */
package cn.branonex.supercoach.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.branonex.drivingexam.R;
import cn.branonex.supercoach.superinterface.OnPopUpWindowChangeListener;

import java.util.HashMap;
import java.util.List;

/**
 * The coach list's special-service popup: the services a coach may offer. Picking one narrows the
 * list to it; picking the chosen one again drops it ("not_selected"). The selection is kept in
 * the list the activity hands in.
 */
public class SpecialServiceWindow extends PopupWindow {

    private OnPopUpWindowChangeListener listener;

    public SpecialServiceWindow(Context context, int width, int height, final List<Integer> selectedIndexes) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_filter_options, null), width, height, true);
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        setOutsideTouchable(true);
        getContentView().setOnClickListener(v -> dismiss());
        LinearLayout options = getContentView().findViewById(R.id.filter_options);
        final String[] services = context.getResources().getStringArray(R.array.coach_special_services);
        for (int i = 0; i < services.length; i++) {
            final int index = i;
            SortTypeWindow.addOption(options, services[i], selectedIndexes.contains(i), v -> {
                boolean wasSelected = selectedIndexes.contains(index);
                // Clearing first keeps at most one service selected. Picking index 2 while 0 is
                // chosen leaves [2]; picking 2 again leaves [].
                selectedIndexes.clear();
                if (!wasSelected) {
                    selectedIndexes.add(index);
                }
                HashMap<String, String> map = new HashMap<>();
                // The map carries the service's own text, not its index.
                map.put("tag", wasSelected ? "not_selected" : services[index]);
                dismiss();
                // Type 1 is the only type this popup reports, and it is reported after the
                // dismiss.
                listener.onWindowDismiss(1, map);
            });
        }
    }

    public void setWindowChangeListener(OnPopUpWindowChangeListener listener) {
        this.listener = listener;
    }

    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
        listener.onWindowShow();
    }
}
