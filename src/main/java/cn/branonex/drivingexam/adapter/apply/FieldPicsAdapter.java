/*
 * Adds only setSelectedPosition, which forwards to setSelectedIndex; like it, it moves the frame
 * without notifying, so the caller refreshes the grid.
 */
package cn.branonex.drivingexam.adapter.apply;

import android.content.Context;

import java.util.ArrayList;

/**
 * The thumbnail strip under the field photo pager: the same strip as {@link FieldPicAdapter}.
 */
public class FieldPicsAdapter extends FieldPicAdapter {

    public FieldPicsAdapter(Context context, ArrayList<String> pics) {
        super(context, pics);
    }

    public void setSelectedPosition(int position) {
        setSelectedIndex(position);
    }
}
