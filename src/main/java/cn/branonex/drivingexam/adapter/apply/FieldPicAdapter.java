/*
 * A GridView adapter that turns a list of image URLs into square thumbnails, one per column, with
 * a coloured frame behind the selected index. Views are built in code the first time and recycled
 * afterwards; only the frame and image change on rebind. setSelectedIndex does not notify, so the
 * caller refreshes the grid.
 */
package cn.branonex.drivingexam.adapter.apply;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.utils.ImageLoader2;

import java.util.ArrayList;

/**
 * A strip of a field's pictures, one square thumbnail a column of the grid; the selected one is
 * framed.
 */
public class FieldPicAdapter extends BaseAdapter {

    private final Context context;
    /**
     * This is the caller's list, not a copy, so items the caller adds appear after the next
     * notify.
     */
    private final ArrayList<String> pics;
    /**
     * Defaults to 0, so the first picture is framed until another index is set.
     */
    private int selectedIndex;

    public FieldPicAdapter(Context context, ArrayList<String> pics) {
        this.context = context;
        this.pics = pics;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public String getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The parent must be a GridView, or this cast fails. The side is taken once, when the
            // view is created, so recycled thumbnails keep the column width measured at that time.
            int side = ((GridView) parent).getColumnWidth();
            image.setLayoutParams(new AbsListView.LayoutParams(side, side));
            int frame = context.getResources().getDimensionPixelSize(R.dimen.pic_frame);
            // Equal padding on all sides leaves a strip of background showing around the image;
            // that strip is the frame.
            image.setPadding(frame, frame, frame, frame);
        }
        // A transparent background on other positions clears the frame a recycled view may still
        // carry.
        image.setBackgroundResource(position == selectedIndex ? R.color.colorPrimary : android.R.color.transparent);
        ImageLoader2.display(getItem(position), image);
        return image;
    }
}
