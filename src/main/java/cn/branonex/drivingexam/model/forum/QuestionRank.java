/*
 * Holds the ranking of users with adopted answers, first place first, and keeps the viewer's own
 * entry apart from that list.
 */
package cn.branonex.drivingexam.model.forum;

import cn.branonex.drivingexam.model.chelun.UserInfo;

import java.util.List;

/** A ranking of the users whose answers were adopted (list, first place first) and the viewer's own entry (mine). */
public class QuestionRank {

    private List<UserInfo> list;
    private UserInfo mine;

    public List<UserInfo> getList() {
        return list;
    }

    public UserInfo getMine() {
        return mine;
    }
}
