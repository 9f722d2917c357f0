package cn.branonex.drivingexam.ui.bbs.forum;

/** Request codes of the forum screens. */
public class ForumConstants {

    /** The photo viewer; its result carries the pictures back. */
    public static final int REQUEST_SHOW_PHOTO = 2;
}
