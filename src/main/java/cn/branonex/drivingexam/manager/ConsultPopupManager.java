/*
 * Records, per class id, whether the consult popup was already shown. Each record is one boolean
 * in UserManager's preference store under a prefixed key.
 */
package cn.branonex.drivingexam.manager;

/**
 * The consult popup of a class shows once; the classes it was shown for are kept with the
 * user's preferences.
 */
public class ConsultPopupManager {

    private static final String KEY_PREFIX = "consult_popup_shown_";
    private static final ConsultPopupManager INSTANCE = new ConsultPopupManager();

    public static ConsultPopupManager getInstance() {
        return INSTANCE;
    }

    public boolean shouldShowPopup(String classId) {
        // A class never marked reads the default false, so its popup shows; for example, id 7
        // looks up consult_popup_shown_7.
        return !UserManager.getInstance().getBoolean(KEY_PREFIX + classId, false);
    }

    public void markPopupShown(String classId) {
        UserManager.getInstance().putBoolean(KEY_PREFIX + classId, true);
    }
}
