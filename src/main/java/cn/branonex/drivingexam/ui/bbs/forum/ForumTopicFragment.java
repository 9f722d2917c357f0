package cn.branonex.drivingexam.ui.bbs.forum;

import androidx.fragment.app.Fragment;

/** The forum's topic page; here only its request code for a reply's pictures is used. */
public class ForumTopicFragment extends Fragment {

    /** The pictures of a reply, shown for a result (the code QuestionDetailActivity handles). */
    public static int REQUEST_REPLY = 2;
}
