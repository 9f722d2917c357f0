/*
 * Plays a video from the app's assets on a surface, replays it on completion up to eight more
 * times, then closes. onCreate opens the asset named by the extra. surfaceCreated builds and
 * prepares a MediaPlayer on that surface, and onPrepared sizes the surface to the video's aspect
 * and starts playback. The player field is shared by these callbacks and rebuilt whenever the
 * surface is recreated. finish releases both the player and the descriptor; an error, a failed
 * setup, any touch or the last completion calls it.
 */
package cn.branonex.drivingexam.ui.question;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.branonex.drivingexam.R;
import cn.branonex.drivingexam.utils.AnalyticsUtils;
import cn.branonex.drivingexam.utils.DensityUtils2;
import cn.branonex.drivingexam.utils.LogUtils2;
import cn.branonex.drivingexam.utils.ToastUtils;

import java.io.IOException;

/**
 * 题目视频播放Activity.
 */
public class QuestionVideoPalyerActivity extends Activity implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, SurfaceHolder.Callback {

	/** The surface view. */
	private SurfaceView surfaceView;

	/** The surface holder. */
	private SurfaceHolder surfaceHolder;

	

	/** The media player. */
	public MediaPlayer mediaPlayer;
	
	/**
	 * Counts replays after the first play; with repeatCount starting at 0 the video plays nine
	 * times in all.
	 */
	private static final int MAX_REPEAT_COUNT = 8;
	
	int repeatCount = 0;
	
	AssetFileDescriptor assetFd;

	public static final String EXTRA_ASSETS_FILENAME = "assets_filename";

	/**
	 * Inits the surface view.
	 */
	private void initSurfaceView() {
		surfaceView = this.findViewById(R.id.surfaceView);
		surfaceHolder = surfaceView.getHolder();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView
				.getLayoutParams();
		params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		// Fixed starting height of 120 dp; onPrepared replaces it with one matching the video.
		params.height  = DensityUtils2.dip2px(this, 120f);
		surfaceView.setLayoutParams(params);
		surfaceHolder.addCallback(this);
		// This type is deprecated and set automatically on newer Android versions; older ones need
		// it for video output.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_palyer);
		initSurfaceView();
		String assetsFilename = getIntent().getStringExtra(EXTRA_ASSETS_FILENAME);
		try {
			// If no name came or the asset can't be opened, assetFd stays null, and surfaceCreated
			// depends on it.
			assetFd = assetsFilename == null ? null : getAssets().openFd(assetsFilename);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}

	@Override
	public void onResume() {

		super.onResume();
		AnalyticsUtils.onResume(this);
	}

	@Override
	public void onPause() {

		super.onPause();
		AnalyticsUtils.onPause(this);
	}

	@Override
	public void finish() {

		// Release runs before the surface goes away, so surfaceDestroyed later finds mediaPlayer
		// null and skips it.
		release();
		super.finish();
	}

	/*
	 * 开始
	 */
	/**
	 * Play.
	 */
	public void play() {
		// Needs an existing player; mediaPlayer is null before surfaceCreated and after any
		// release.
		mediaPlayer.start();
	}

	

	/*
	 * 暂停
	 */
	/**
	 * Pause.
	 */
	public void pause() {
		mediaPlayer.pause();
	}

	

	/**
	 * 释放MediaPlayer.
	 */
	public void release() {
		// The player and the descriptor are each released when they exist, and both are nulled so
		// a second call does nothing.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (assetFd != null) {
			try {
				assetFd.close();
			} catch (IOException e) {
				LogUtils2.logDebug("QuestionVideoPalyerActivity", e.getMessage());
			}
			assetFd = null;
		}
	}

	/*
	 * 缓冲
	 */
	public void onBufferingUpdate(MediaPlayer mp, int bufferingProgress) {

	}

	/*
	 * surfaceChanged
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		LogUtils2.logDebug("QuestionVideoPalyerActivity", "surface changed");
	}

	/*
	 * surfaceCreated
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDisplay(holder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.reset();
			// Any failure in this setup, including a missing descriptor, ends in finish.
			mediaPlayer.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
			mediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			this.finish();
		} catch (Exception e) {
			this.finish();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// The player goes with its surface; surfaceCreated builds a new one when the surface comes
		// back, and the descriptor stays open for it.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/*
	 * 播放完成后重复播放
	 */
	public void onCompletion(MediaPlayer mp) {
		try {
			if (repeatCount < MAX_REPEAT_COUNT) {
				// A stopped MediaPlayer must be prepared again before start; the same data source
				// is replayed and counted.
				mediaPlayer.stop();
				mediaPlayer.prepare();
				mediaPlayer.start();
				repeatCount ++;
			} else {
				finish();
			}
		} catch (Exception e) {
			LogUtils2.logError("QuestionVideoPalyerActivity", "error", e);
		}

	}

	/*
	 * 调整视频大小
	 */
	public void onPrepared(MediaPlayer player) {
        // The height follows the video's aspect using integer math with a two-digit ratio: a
        // 640×360 video in a 1080 px wide view gives 360*100/640 = 56, then 56*1080/100 = 604 px.
        int videoWidth = mediaPlayer.getVideoWidth();
        int videoHeight = mediaPlayer.getVideoHeight();
        if (videoHeight != 0 && videoWidth != 0) {// video的宽和高都不为0
            ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
            int width = surfaceView.getMeasuredWidth();// 得到SurfaceView的宽度
            int height = videoHeight * 100 / videoWidth * width / 100;
            lp.width = width;
            lp.height = height;
            surfaceView.setLayoutParams(lp);
            player.start();
        } else {
            // When the player reports no video size, only the message is shown and playback never
            // starts.
            ToastUtils.show(QuestionVideoPalyerActivity.this, "您的手机不能播放此视频！");
        }
	}

	public boolean onError(MediaPlayer mp, int what, int extra) {
		Toast.makeText(this, "播放视频出错，可退出界面重试。", Toast.LENGTH_SHORT).show();
		finish();
		// Returning false tells MediaPlayer the error was not handled, so it also calls the
		// completion listener.
		return false;
	}

}
