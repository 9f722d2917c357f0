/*
 * A ListView adapter over search results that shows each PoiItem's title and snippet, with a
 * marker on the row holding selectedItem. setContents does not notify, so callers must call
 * notifyDataSetChanged after it or after changing selectedItem.
 */
package cn.branonex.drivingexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.branonex.drivingexam.R;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/** Places found by a search: name and address, the selected one marked. */
public class PoiAdapter extends BaseAdapter {

    public PoiItem selectedItem;
    private final Context context;
    private final List<PoiItem> pois = new ArrayList<>();

    public PoiAdapter(Context context) {
        this.context = context;
    }

    public void setContents(List<PoiItem> items) {
        pois.clear();
        pois.addAll(items);
    }

    @Override
    public int getCount() {
        return pois.size();
    }

    @Override
    public PoiItem getItem(int position) {
        return pois.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.item_poi, parent, false);
        }
        PoiItem poi = getItem(position);
        ((TextView) row.findViewById(R.id.poi_title)).setText(poi.getTitle());
        ((TextView) row.findViewById(R.id.poi_address)).setText(poi.getSnippet());
        // The check compares references, so selectedItem must be the same instance as in this
        // list; an equal copy is not marked. INVISIBLE, not GONE, keeps the marker's space so all
        // rows line up.
        row.findViewById(R.id.poi_selected).setVisibility(poi == selectedItem ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
