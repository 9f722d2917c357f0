/*
 * Single callback that delivers a result as a String.
 */
package cn.branonex.drivingexam.ui.appointment;

public interface ResultCallback {


    public void onResult(String content);
}
