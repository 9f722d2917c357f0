/*
 * Three callbacks with no arguments; the screen decides what each one does.
 */
package cn.branonex.drivingexam.widget.newvideo;

/** What the video player asks of its screen. */
public interface VideoAgentListener {

    void onFullScreen();

    void onBack();

    void onQuit();
}
