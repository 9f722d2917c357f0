/*
 * Callback used by the sort and special-service popups. onWindowShow runs right after a popup is
 * shown. One onWindowDismiss overload runs after the user picks an option, once the popup has been
 * dismissed.
 */
package cn.branonex.supercoach.superinterface;

import cn.branonex.drivingexam.model.InfoListItem;
import cn.branonex.drivingexam.model.wrap.AreaSelectItem;
import cn.branonex.drivingexam.model.wrap.DistrictListItem;

import java.util.HashMap;

/** Hears the coach list's filter popups. */
public interface OnPopUpWindowChangeListener {

    void onWindowShow();

    /** A special service was picked (type 1): map's "tag" is the tag, "not_selected" for none. */
    void onWindowDismiss(int type, HashMap<String, String> map);

    /** A sort was picked; index is its position plus one. */
    void onWindowDismiss(InfoListItem vo, int index);

    /** A district of the area sort was picked; index is its position. */
    void onWindowDismiss(AreaSelectItem parentVo, DistrictListItem vo, int index);
}
