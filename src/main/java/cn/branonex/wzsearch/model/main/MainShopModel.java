/*
 * Main page shop module entry whose link getter removes a leading "url:" marker.
 */
package cn.branonex.wzsearch.model.main;

import android.text.TextUtils;

/**
 * 主页商城模块数据
 */
public class MainShopModel extends MainFatherModel{

    public String text;
    public String text_color;//主副标题色值
    private String link;
    public String pic;

    /**
     * Strips the prefix only when the link is longer than four characters and starts with "url:".
     * For example, "url:abc" gives "abc", a bare "url:" is returned unchanged, and null stays
     * null.
     */
    public String getLink() {
        if (!TextUtils.isEmpty(link)
                && link.length() > 4
                && TextUtils.equals(link.substring(0, 4), "url:")) {
            return link.substring(4, link.length());
        } else {
            return link;
        }

    }

    public void setLink(String link) {
        this.link = link;
    }
}
