/*
 * Checks whether a feature id is listed in the enabled_features integer-array resource.
 */
package cn.branonex.drivingexam.utils;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.app.JiaKaoTongApplication;

/**
 * Feature switches: the features listed in the setting enabled_features are on (3 = installment
 * offers).
 */
public class FeatureUtils {

    public static boolean isEnabled(int featureId) {
        // The array is read from resources on each call and scanned in order; an id not in it, or
        // an empty array, gives false.
        for (int enabled : JiaKaoTongApplication.getAppContext().getResources().getIntArray(R.array.enabled_features)) {
            if (enabled == featureId) {
                return true;
            }
        }
        return false;
    }
}
