/*
 * Response wrapper whose payload holds a pos string and a list of forum notifications, read
 * through getData and the inner bean's getters.
 */
package cn.branonex.wzsearch.model.message;

import cn.branonex.drivingexam.model.chelun.ApiResponse;

import java.util.List;

public class JsonForumMsgModel extends ApiResponse {
    private BisForumMsgModel data;

    public BisForumMsgModel getData() {
        return data;
    }

    public void setData(BisForumMsgModel data) {
        this.data = data;
    }

    /**
     * Both fields stay null until set, so an absent notifies list gives null, not an empty list.
     */
    public static class BisForumMsgModel {
        private String pos;
        private List<ForumMsgModel> notifies;

        public List<ForumMsgModel> getNotifies() {
            return notifies;
        }

        public void setNotifies(List<ForumMsgModel> notifies) {
            this.notifies = notifies;
        }

        public String getPos() {
            return pos;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }
    }

}
