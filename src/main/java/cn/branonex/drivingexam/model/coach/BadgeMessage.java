/*
 * Two public int fields read directly. Absent values default to 0, so no dot shows.
 */
package cn.branonex.drivingexam.model.coach;

/** A badge on a menu entry: mtype 1 is the appointments entry; show_badge 1 shows the dot. */
public class BadgeMessage {

    public int show_badge;
    public int mtype;
}
