/*
 * Wraps one ForumModel in the code-and-message envelope. getData returns null when the answer
 * carries no data.
 */
package cn.branonex.drivingexam.model.chelun;

import cn.branonex.drivingexam.model.forum.ForumModel;

/** A forum with its tags. */
public class ForumInfoResponse extends BaseResult {

    private ForumModel data;

    public ForumModel getData() {
        return data;
    }
}
