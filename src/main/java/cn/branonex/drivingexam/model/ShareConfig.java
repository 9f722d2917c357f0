/*
 * The server's share settings for forum posts, one entry per channel plus a shared share_info
 * entry.
 */
package cn.branonex.drivingexam.model;

/**
 * The server's share settings (Gson, kept under the KV key share_info_tag): for forum posts
 * (plate_post_scene), what to share per channel, with share_info for any channel.
 */
public class ShareConfig {

    public Scene plate_post_scene;

    public static class Scene {
        /**
         * Each channel field may be absent. share_info is the entry that applies to any channel.
         */
        public ShareInfo wechat_share_info;
        public ShareInfo timeline_share_info;
        public ShareInfo qq_share_info;
        public ShareInfo qzone_share_info;
        public ShareInfo sina_share_info;
        public ShareInfo share_info;
    }

    /**
     * type "2" is a link (image_type "0": with this entry's own text and picture), "3" a WeChat
     * mini program (mini_pro_path).
     */
    public static class ShareInfo {
        /**
         * Compared as text: "2" for a link, "3" for a mini program. Other fields apply depending
         * on which it is.
         */
        public String type;
        public String image_type;
        public String mini_pro_path;
        public String title;
        public String desc;
        public String url;
        public String img;
    }
}
