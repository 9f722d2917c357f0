/*
 * Carries a page of forum topics from the server. Under data it holds the topics, their authors
 * keyed by uid and, for a tag's page, the tag's info. TagInfoBean is Serializable, and its fid
 * names the forum that the tag's topics go into. TEST_FID and PRODUCTION_FID give that forum for
 * each server.
 */
package cn.branonex.drivingexam.model.forum;

import cn.branonex.drivingexam.model.chelun.BaseResult;
import cn.branonex.drivingexam.model.chelun.UserInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A page of topics with their authors by uid; for a topic tag also the tag's info, which names the
 * forum that the tag's topics are posted in.
 */
public class TieZiResultJson02 extends BaseResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Only a tag's page fills this, so it can be null for other pages.
         */
        private TagInfoBean tag_info;
        private List<ForumTopicModel> topic;
        private Map<String, UserInfo> user;

        public TagInfoBean getTag_info() {
            return tag_info;
        }

        public List<ForumTopicModel> getTopic() {
            return topic;
        }

        public Map<String, UserInfo> getUser() {
            return user;
        }

        public static class TagInfoBean implements Serializable {

            /** The forum of the tag's topics on the test server and on the live one. */
            public static final String TEST_FID = "2";
            public static final String PRODUCTION_FID = "1";

            /**
             * The forum the tag's topics are posted in. Unlike id, it has a setter, so a caller
             * can replace it after reading, for example with TEST_FID or PRODUCTION_FID.
             */
            private String fid;
            /** The tag's own id, which a topic posted under it carries. */
            private String id;

            public String getId() {
                return id;
            }

            public String getFid() {
                return fid;
            }

            public void setFid(String fid) {
                this.fid = fid;
            }
        }
    }
}
