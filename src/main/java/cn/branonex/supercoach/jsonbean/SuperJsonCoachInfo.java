package cn.branonex.supercoach.jsonbean;

/** Coaches found by a search (Gson). */
public class SuperJsonCoachInfo {

    /**
     * One coach of a search: mobile, name, photo and school. selected, isFirst and isNearBy are
     * the list's own marks (picked for a consultation; the first and nearest coach).
     */
    public static class InfolistEntity {
        private String mobile;
        private String name;
        private String headimg;
        private String jx;
        public boolean selected;
        public boolean isFirst;
        public boolean isNearBy;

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
    }
}
