/*
 * Holds one page of the user's past games, and in total the count across all pages.
 */
package cn.branonex.drivingexam.model.pkgame;

import java.util.List;

/**
 * A page of the user's past games, with the count of all.
 */
public class PKRows {

    public List<PKHistoryRecordVO> rows;
    public int total;
}
