// Stand-in for the app's video player view (ClVideoPlayerView, a stream player the host here
// cannot run): it shows the video's cover and title and keeps whether a video is set up and
// playing; a tap asks the screen for full screen.
package cn.branonex.drivingexam.widget.newvideo;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ClVideoPlayerView extends FrameLayout {

    private final ImageView cover;
    private final TextView title;
    private VideoAgentListener agentListener;
    private String url;
    private boolean playing;

    public ClVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        cover = new ImageView(context);
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(v -> {
            if (agentListener != null) {
                agentListener.onFullScreen();
            }
        });
    }

    public void setAgentListener(VideoAgentListener listener) {
        agentListener = listener;
    }

    public void reset() {
        url = null;
        playing = false;
        title.setText(null);
        cover.setImageDrawable(null);
    }

    /** Sets the video up and starts it at startTime (seconds). */
    public void setUp(String url, String title, String coverUrl, int startTime, boolean loop) {
        // startTime and loop are unused in this stub: nothing plays, and only url and the playing
        // flag are kept.
        this.url = url;
        this.title.setText(title);
        if (coverUrl != null) {
            ImageLoader.getInstance().displayImage(coverUrl, cover);
        }
        playing = true;
    }

    public void resumePlay() {
        playing = url != null;
    }

    public void pausePlay() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        reset();
    }

    public void handleConfigurationChanged(Configuration config) {
        requestLayout();
    }
}
