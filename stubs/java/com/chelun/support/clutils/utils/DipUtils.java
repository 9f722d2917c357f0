// Stand-in for the maker's utils dip converter (com.chelun.support.clutils.utils.DipUtils), which
// can't be had; converts with the system display metrics, as no Context is passed.
package com.chelun.support.clutils.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public final class DipUtils {
    private DipUtils() {
    }

    public static int dip2px(float dip) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                Resources.getSystem().getDisplayMetrics()));
    }
}
