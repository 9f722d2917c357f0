/*
 * An envelope whose data holds the pinned topics as a list. data, and the list inside it, are null
 * when the answer leaves them out.
 */
package cn.branonex.drivingexam.model.forum;

import cn.branonex.drivingexam.model.chelun.BaseResult;

import java.util.List;

/** The pinned topics of a forum. */
public class ForumTopPinsResponse extends BaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<ForumTopicModel> topic;

        public List<ForumTopicModel> getTopic() {
            return topic;
        }
    }
}
