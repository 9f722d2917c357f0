/*
 * A ListView adapter for a school's training fields. Each row shows name, formatted distance,
 * district with address, and a picture count. Empty texts are hidden through setText. Taps on a
 * row open MapActivity and taps on the count open FieldPicsActivity; both receive the school
 * details stored by setSchoolInfo. Those details should be set before the first tap, because
 * listeners read the fields when the tap happens, not at bind time.
 */
package cn.branonex.drivingexam.adapter.apply;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.model.apply.FieldInfo;
import cn.branonex.drivingexam.ui.apply.FieldPicsActivity;
import cn.branonex.drivingexam.ui.apply.MapActivity;
import cn.branonex.drivingexam.utils.LocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a school's training fields: name, distance, district and address, and how many
 * pictures the field has. A row opens the field on the map, its picture count the pictures.
 */
public class FieldListAdapter extends BaseAdapter {

    private final Context context;
    private final List<FieldInfo> fields = new ArrayList<>();

    /**
     * These stay 0 or null until setSchoolInfo runs, and are then passed unchanged to both started
     * activities.
     */
    private int schoolIsAuth;
    private int schoolHasAuthCoach;
    /**
     * The reference is kept, not copied, so later changes by the caller show up in the next
     * started page.
     */
    private ArrayList<String> phoneNumbers;
    private String schoolId;

    public FieldListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The school the fields belong to, for the pages a field opens.
     */
    public void setSchoolInfo(int schoolIsAuth, int schoolHasAuthCoach, ArrayList<String> phoneNumbers, String schoolId) {
        this.schoolIsAuth = schoolIsAuth;
        this.schoolHasAuthCoach = schoolHasAuthCoach;
        this.phoneNumbers = phoneNumbers;
        this.schoolId = schoolId;
    }

    public void setContents(List<FieldInfo> contents) {
        fields.clear();
        fields.addAll(contents);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fields.size();
    }

    @Override
    public FieldInfo getItem(int position) {
        return fields.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Listeners and texts are reassigned on every bind, so a recycled row never keeps the
        // previous field's actions.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_field_list, parent, false);
        }
        final FieldInfo field = getItem(position);
        ((TextView) convertView.findViewById(R.id.field_name)).setText(field.getName());
        setText(convertView, R.id.field_distance, LocationManager.formatDistance(field.getDistance()));
        // Missing parts become "" and the trim removes the joining space. For example, a null
        // district with address "X Road" gives "X Road"; both null gives "", so the view is
        // hidden.
        setText(convertView, R.id.field_address, (nonNull(field.getDistrict()) + " " + nonNull(field.getAddress())).trim());
        // A null picture list counts as 0. That gives empty text, so the count view is hidden and
        // cannot be tapped.
        int picCount = field.getPics() == null ? 0 : field.getPics().size();
        setText(convertView, R.id.field_pics, picCount > 0 ? context.getString(R.string.field_pic_count, picCount) : "");
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapActivity.start(context, field, true, 0.0, 0.0, schoolIsAuth, schoolHasAuthCoach, phoneNumbers, schoolId);
            }
        });
        // The count view has its own click listener, so a tap on it is handled there and does not
        // also trigger the row's map listener.
        convertView.findViewById(R.id.field_pics).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FieldPicsActivity.start(context, field, 0, true, "", schoolIsAuth, schoolHasAuthCoach, phoneNumbers, schoolId);
            }
        });
        return convertView;
    }

    /**
     * GONE rather than INVISIBLE, so an empty line takes no space in the row.
     */
    private static void setText(View row, int id, String text) {
        TextView view = row.findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
