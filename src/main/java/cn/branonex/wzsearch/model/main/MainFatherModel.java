package cn.branonex.wzsearch.model.main;

/**
 * 父类数据
 */
public class MainFatherModel {

    /**
     * Fields shared by every home module subclass; unset ones stay null.
     */
    public String type;     //模块名
    public String top_title;    //模块标题
    public String return_link;  //更多链接
}
