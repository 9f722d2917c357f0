/*
 * Main page hot topic entry, with counts, a creation time, tag styling and a banner flag.
 */
package cn.branonex.wzsearch.model.main;

/**
 * 主页热门话题数据
 */
public class MainTopicModel extends MainFatherModel {

    public String id;
    public String tid;
    public String title;
    public String content;
    public String tag;
    public String tag_color;//话题标签颜色
    public long views;
    public long posts;
    public long ctime;
    public String link;
    public String img;
    /**
     * An int flag rather than a boolean; its values are not defined here.
     */
    public int isBanner;//是否为banner图
}
