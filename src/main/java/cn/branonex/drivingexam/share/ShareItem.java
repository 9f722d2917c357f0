/*
 * Lists the share sheet's entries, each with its row label, channel name and stats key;
 * ShareDelegate reads name for the row labels and channelName when sending to ShareSender.
 */
package cn.branonex.drivingexam.share;

/**
 * The entries of the share sheet: the share channels, then the page actions a screen adds
 * (copy link, author only, page, order, report, favourite). A channel has a channelName, the name
 * the share SDK and the share stats know it by; an action has none.
 */
public enum ShareItem {
    Wechat("微信", "微信", "wechat"),
    WechatCircle("朋友圈", "微信朋友圈", "wechat_circle"),
    WechatFavorite("微信收藏", "微信收藏", "wechat_favorite"),
    QQ("QQ", "QQ", "qq"),
    QZone("QQ空间", "QQ空间", "qzone"),
    Weibo("微博", "新浪微博", "weibo"),
    CopyLink("复制链接", null, "copy_link"),
    AuthorOnly("只看楼主", null, "author_only"),
    Page("跳页", null, "page"),
    Order("倒序查看", null, "order"),
    Report("举报", null, "report"),
    MyFavorite("收藏", null, "my_favorite");

    /** The label shown in the sheet. */
    public final String name;
    /**
     * Null on every action; ShareDelegate passes it to ShareSender for any item other than
     * CopyLink.
     */
    public final String channelName;
    /**
     * Set on every entry, actions included.
     */
    public final String analyticsKey;

    ShareItem(String name, String channelName, String analyticsKey) {
        this.name = name;
        this.channelName = channelName;
        this.analyticsKey = analyticsKey;
    }
}
