/*
 * Builds a FragmentNewQuestion list fixed to one question type and tag, always with index 0 and
 * flag false, so an empty list offers nothing.
 */
package cn.branonex.wzsearch.ui.tab_forum.question;

/** A tag's solved (type 3) or unsolved (4) questions, or the user's own (2): FragmentNewQuestion. */
public class FragmentMyQALabel extends FragmentNewQuestion {

    public static FragmentMyQALabel newInstance(int type, String tagId, int index) {
        FragmentMyQALabel fragment = new FragmentMyQALabel();
        fragment.setArguments(arguments(type, 0, tagId, false));
        return fragment;
    }
}
