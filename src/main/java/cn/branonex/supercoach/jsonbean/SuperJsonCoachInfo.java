/*
 * Gson model shared by coach search and the paged coach list: infolist holds the rows and lastpage
 * ends the paging. The server's fields are private with getters. The public fields are marks that
 * the list sets on its own rows.
 */
package cn.branonex.supercoach.jsonbean;

import java.util.List;

/** Coaches found by a search, or a page of the coach list (Gson); lastpage on the list's last page. */
public class SuperJsonCoachInfo {

    /**
     * false by default, so a response that omits the field reads as having more pages to come.
     */
    public boolean lastpage;
    public List<InfolistEntity> infolist;

    /**
     * One coach of a search: mobile, name, photo and school. selected, isFirst and isNearBy are
     * the list's own marks (picked for a consultation; the first and nearest coach). In the coach
     * list a row also has its id, students, stars and marks (auth 1 verified, svip 1 super VIP);
     * viewType 1 is the recommendation row in place of a coach.
     */
    public static class InfolistEntity {
        private String mobile;
        private String name;
        private String headimg;
        private String jx;
        private String cid;
        private int stuCount;
        private float stars;
        private int auth;
        private int svip;
        /**
         * These marks are not normally in the JSON. Gson leaves them false or 0 unless they are
         * present, so whoever builds the list must set them.
         */
        public boolean selected;
        public boolean isFirst;
        public boolean isNearBy;
        public int viewType;

        /**
         * A no-argument constructor that Gson can instantiate.
         */
        public InfolistEntity() {
        }

        public String getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getJx() {
            return jx;
        }

        public String getCid() {
            return cid;
        }

        public int getStuCount() {
            return stuCount;
        }

        public float getStars() {
            return stars;
        }

        public int getAuth() {
            return auth;
        }

        public int getSvip() {
            return svip;
        }
    }
}
