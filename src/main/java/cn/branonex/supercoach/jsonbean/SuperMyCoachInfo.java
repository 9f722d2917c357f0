/*
 * Gson model of the my-coach screen's data. coach nests the binding status, the next practice, the
 * basic profile and the scores, while the menus and the welfare sit beside it. isCheckIn turns the
 * int flag into a boolean, so callers need not compare it with 1 themselves.
 */
package cn.branonex.supercoach.jsonbean;

import cn.branonex.drivingexam.model.DateCarInfo;

import java.util.List;

/**
 * The learner's coach (Gson): the coach with the binding, the next practice and the scores, the
 * coach's menu, the welfare on offer and the hot menu of the app. checkIn 1 is a coach who has
 * joined (has a card).
 */
public class SuperMyCoachInfo {
    public List<MenuEntity> hotMenuList;
    public SuperMycoach coach;
    public List<MenuEntity> menuList;
    public WelfareInfo welfare_info;
    public int checkIn;

    public boolean isCheckIn() {
        // Any value other than 1 counts as not joined, including the 0 Gson leaves when the field
        // is absent.
        return checkIn == 1;
    }

    /** exam is the coach's exam place; cstinfo.cst_status 1 is a confirmed binding, 2 one waiting for review. */
    public static class SuperMycoach {
        public String exam;
        public CstInfo cstinfo;
        public DateCarInfo dateCarInfo;
        public SuperCoachInfo baseinfo;
        public SuperMyCoach.ScoreListEntity scorelist;
    }

    public static class CstInfo {
        public int cst_status;
    }

    /** A menu entry: its name and the page it opens. */
    public static class MenuEntity {
        public String name;
        public String url;
    }

    public static class WelfareInfo {
        public String title;
        public String content;
        public String url;
    }
}
