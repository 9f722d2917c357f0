package cn.branonex.drivingexam.model.forum;

import java.io.Serializable;

/** A topic tag's answer; its info names the forum that the tag's topics are posted in. */
public class TieZiResultJson02 {

    public static class DataBean {

        public static class TagInfoBean implements Serializable {

            /** The forum of the tag's topics on the test server and on the live one. */
            public static final String TEST_FID = "2";
            public static final String PRODUCTION_FID = "1";

            private String fid;

            public String getFid() {
                return fid;
            }

            public void setFid(String fid) {
                this.fid = fid;
            }
        }
    }
}
