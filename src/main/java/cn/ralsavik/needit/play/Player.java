/*
 * Owns a MediaPlayer and a one-second loop that copies its position onto the SeekBar. The first
 * surfaceCreated makes the player and starts the loop, so play, pause and playUrl need it to have
 * run. playUrl prepares asynchronously and onPrepared starts playback. stop ends the loop and
 * releases the player.
 */
package cn.ralsavik.needit.play;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

import java.io.IOException;

/**
 * 在 SurfaceView 上播放网络视频。mediaPlayer 在 surface 创建后才存在；进度条每秒跟随播放位置。
 */
public class Player implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener {

	public MediaPlayer mediaPlayer;
	private final SeekBar skbProgress;
	private final Handler handler = new Handler();
	private final Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			// 拖动进度条时不覆盖用户的位置
			if (mediaPlayer.isPlaying() && !skbProgress.isPressed() && mediaPlayer.getDuration() > 0) {
				// Multiplies in long: with max 1000 and a position of 3,000,000 ms the product
				// would exceed int; with a 6,000,000 ms duration it gives 500.
				skbProgress.setProgress((int) ((long) skbProgress.getMax() * mediaPlayer.getCurrentPosition()
						/ mediaPlayer.getDuration()));
			}
			handler.postDelayed(this, 1000);
		}
	};

	public Player(SurfaceView surfaceView, SeekBar skbProgress) {
		this.skbProgress = skbProgress;
		surfaceView.getHolder().addCallback(this);
	}

	public void play() {
		mediaPlayer.start();
	}

	public void pause() {
		mediaPlayer.pause();
	}

	/** 停止并释放播放器 */
	public void stop() {
		handler.removeCallbacks(updateProgress);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/** 异步准备，准备好后由 OnPreparedListener 开始播放 */
	public void playUrl(String url) {
		// reset returns the player to idle, so setDataSource is allowed even after an earlier
		// source.
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(url);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		mediaPlayer.prepareAsync();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first surface builds the player and starts the loop; a later surface reattaches
		// the same player.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			handler.postDelayed(updateProgress, 1000);
		}
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(null);
		}
	}
}
