/*
 * Lets a screen take over a pick in the share sheet; returning false lets the sheet share as
 * usual.
 */
package cn.branonex.drivingexam.share;

import android.view.View;

/**
 * Told of each pick in the share sheet before the sheet shares; true means the pick is handled and
 * the sheet shares nothing.
 */
public interface OnShareItemClickListener {
    boolean onShareItemClick(View view, int position, ShareItem item);
}
