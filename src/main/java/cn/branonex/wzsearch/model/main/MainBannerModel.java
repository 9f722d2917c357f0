/*
 * Main page banner entry that adds an image, link and zoneid to MainFatherModel.
 */
package cn.branonex.wzsearch.model.main;

/**
 * 主页Banner条
 */
public class MainBannerModel extends MainFatherModel {

    public String img;
    public String link;
    public String zoneid;
}
