/*
 * Turns the learner's car type number into its display name, and treats any number without a name
 * as a car type the app can't serve.
 */
package cn.branonex.drivingexam.app;

import cn.branonex.drivingexam.manager.UserManager;

/**
 * Settings of the app that don't change while it runs.
 */
public class AppConfig {

    /** The car types by their number (UserManager.getCarType()). */
    private static final String[] CAR_TYPE_NAMES = {"小车", "货车", "客车", "摩托车"};

    /** The name of a car type; empty for a number that is none. */
    public static String getCarTypeName(int carType) {
        // The range check turns negative or too large numbers into an empty name instead of an
        // index error: with four names, 4 or -1 gives "".
        return carType >= 0 && carType < CAR_TYPE_NAMES.length ? CAR_TYPE_NAMES[carType] : "";
    }

    /** Whether the learner's car type is none the app knows, so its courses can't be offered. */
    public static boolean isUnsupportedCarType() {
        return getCarTypeName(UserManager.getInstance().getCarType()).isEmpty();
    }
}
