/*
 * Model of one floor. Gson fills ground, num and list from the reply-list response, while
 * list_real_data and the ad fields are public for the client to fill.
 */
package cn.branonex.wzsearch.model.forum;

import cn.branonex.drivingexam.model.chelun.ReplyToMeModel;

import java.util.List;

/**
 * A floor of a two-level reply list: the reply that heads it (ground, "-2" for an empty
 * placeholder), the pids of the replies under it (list, num of them) and, filled on the client,
 * those replies themselves.
 */
public class Floors {

    private String ground;
    private int num;
    private List<String> list;

    public List<ReplyToMeModel> list_real_data;
    public int adType;
    public String adId;
    public int isAdNew;

    /**
     * Compare the result with "-2" through equals to spot a placeholder floor.
     */
    public String getGround() {
        return ground;
    }

    public void setGround(String ground) {
        this.ground = ground;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
