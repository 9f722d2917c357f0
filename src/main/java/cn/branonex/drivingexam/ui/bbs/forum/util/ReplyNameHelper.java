/*
 * Turns a reply into a short quoted label for the reply box, cut to ten characters.
 */
package cn.branonex.drivingexam.ui.bbs.forum.util;

import cn.branonex.drivingexam.model.chelun.ReplyToMeModel;

/** How a reply is named after "回复" in the reply box: by the start of its text. */
public class ReplyNameHelper {

    private static final int MAX_CHARS = 10;

    /** Both list modes (detailType) name a reply the same way. */
    public static String getReplyName(ReplyToMeModel model, int detailType) {
        String content = model.getContent() == null ? "" : model.getContent().trim();
        // e.g. "  abcdefghijkl " trims to 12 characters and becomes " “abcdefghij…”"; null or
        // blank text gives "" with no quotes.
        if (content.length() > MAX_CHARS) {
            content = content.substring(0, MAX_CHARS) + "…";
        }
        return content.isEmpty() ? "" : " “" + content + "”";
    }
}
