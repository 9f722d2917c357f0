/*
 * Holds a single flag for that decision, read through its getter.
 */
package cn.branonex.drivingexam.model;

/** Why adopting a reply needs a second thought; if_continue 1 lets the author adopt it anyway. */
public class GoodAnswerData {

    private int if_continue;

    public int getIf_continue() {
        return if_continue;
    }
}
