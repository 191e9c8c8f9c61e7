/*
 * Plays a rebate video in landscape and, when it ends, reports the view to the server and opens
 * FanliSuccessActivity with the result. findViews reads the item passed as "rebateBean", builds
 * the Player and queues message 1 on mediaPlayerHandler. That handler waits until the player's
 * MediaPlayer exists, then starts playback on Wi-Fi, or on mobile data only after the user accepts
 * a warning dialog. Once the media is prepared, updateThread refreshes the time label every second
 * and re-checks the network, pausing and asking again if mobile data appears before acceptance.
 * hasAcceptMobileNetworkPlaying, mobileNetworkPause and isPause are the state the handlers and the
 * dialog share.
 */
package cn.ralsavik.needit.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ralsavik.needit.R;
import cn.ralsavik.needit.model.WBRebateItemBean;
import cn.ralsavik.needit.model.c2s.WBRebateVideoPlayRequest;
import cn.ralsavik.needit.model.s2c.WBRebateVideoPlayResponse;
import cn.ralsavik.needit.net.WBConnectNet;
import cn.ralsavik.needit.play.Player;
import cn.ralsavik.needit.utils.LogUtil;
import cn.ralsavik.needit.utils.Network;
import cn.ralsavik.needit.utils.ToastUtils;
import cn.ralsavik.needit.utils.WBUserMan;

import com.bigkoo.svprogresshud.SVProgressHUD;

public class PlayRebateVideoActivity extends BaseActivity {

	/** 播放控件 */
	private Player player;
	private SurfaceView surfaceView;
	private ImageView playStop;// 播放暂停按钮
	private SeekBar skbProgress;// 拖动进度条
	private TextView timer;// 时间
	private int maxTime;// 最大时间
	private TextView back_image;
	private int picNo = 0;
	/** 当前播放的时间 */
	private int currentTime = 0;
	/** 播放地址 */
	private String playUrl;
	/**
	 * Stays true until PlayVideo runs; onPause only pauses the player when it is false.
	 */
	private boolean isPause = true;// 暂停&播放
	private boolean isFinish = false;// 播放是否结束

	private ProgressBar loading;
	private ImageView net_player;// 是否播放视频

	Handler handler = new Handler();
	/**
	 * Started by MyPreparedListener and by the dialog's continue button, then reposts itself every
	 * second while the network allows it.
	 */
	Runnable updateThread = new Runnable() {

		public void run() {
			// 获得当前播放位置并更新时间显示，检查网络类型
			networkType = Network.getConnectedType(PlayRebateVideoActivity.this);
			if (null != player.mediaPlayer) {
				currentTime = player.mediaPlayer.getCurrentPosition() / 1000;
				// The label is only rewritten while the position is within the known duration.
				if (currentTime <= maxTime) {
					timer.setText(secondToMinute(currentTime) + " - " + secondToMinute(maxTime));
				}
				// TYPE_MOBILE is handled as mobile data (the dialog warns about data use) and TYPE_WIFI
				// plays freely. Only these two types repost this runnable, so any other type ends
				// the once-a-second refresh.
				if (networkType == ConnectivityManager.TYPE_MOBILE) {
					// Before acceptance, a playing video is paused and flagged with
					// mobileNetworkPause. The runnable is not reposted here, so the dialog's
					// continue button must restart it.
					if (!hasAcceptMobileNetworkPlaying && player.mediaPlayer.isPlaying()) {
						mobileNetworkPause = true;
						player.pause();
						isPause = true;
						playStop.setImageResource(R.drawable.tab_bf_pf);
						
						net_player.setVisibility(View.VISIBLE);
						mobileNetwork(PlayRebateVideoActivity.this);
						
					} else {
						net_player.setVisibility(View.GONE);

						handler.postDelayed(updateThread, 1000);
					}
				} else if (networkType == ConnectivityManager.TYPE_WIFI) {
					net_player.setVisibility(View.GONE);

					handler.postDelayed(updateThread, 1000);
				}
			}
		}
	};
	
	/**
	 * Set only when updateThread paused playback because of mobile data; it tells the dialog to
	 * resume that video instead of queueing a fresh start.
	 */
	private boolean mobileNetworkPause = false;
	
	@Override
	protected void getSaveData(Bundle saveinstance) {

	}

	@Override
	public int getResLayoutId() {
		return R.layout.activity_play_rebate_video;
	}


	@Override
	protected void findViews() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// The intent must carry a WBRebateItemBean under "rebateBean": its URL is played, and its
		// oid and id are sent when the video ends.
		Bundle mBundle = getIntent().getExtras();// 接收data
		if (mBundle != null) {
			rebateItemBean = mBundle.getParcelable("rebateBean");
		}
		playUrl = rebateItemBean.getUrl();
		
		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView1);
		playStop = (ImageView) this.findViewById(R.id.play_stop);
		back_image = (TextView) this.findViewById(R.id.back_image);
		net_player = (ImageView) this.findViewById(R.id.net_player);
		
		loading = (ProgressBar) this.findViewById(R.id.loading);

		timer = (TextView) findViewById(R.id.timer);
		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		skbProgress.setEnabled(false);
		player = new Player(surfaceView, skbProgress);
		// First start attempt after one second; mediaPlayerHandler retries every 100 ms until the
		// Player has a MediaPlayer.
		mediaPlayerHandler.sendEmptyMessageDelayed(1, 1000);
	}
	
	/**
	 * Shows the mobile-data warning; both buttons set the toolbar and net_player overlay, but only
	 * the positive one changes playback state.
	 */
	public void mobileNetwork(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("您当前正在使用移动网络，继续播放将消耗流量哦！");
		builder.setTitle("提示");
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton("继续播放", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				net_player.setVisibility(View.GONE);
				hasAcceptMobileNetworkPlaying = true;
				findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
				isToolbarVisible = true;
				// A video paused by updateThread is resumed and its refresh loop restarted, while
				// a video never started gets another start attempt, which now passes the
				// acceptance check.
				if(mobileNetworkPause){
					player.play();
					isPause = false;
					playStop.setImageResource(R.drawable.tab_bf_zt);
					mobileNetworkPause = false;
					handler.post(updateThread);
				}
				else{
					mediaPlayerHandler.sendEmptyMessageDelayed(1, 1000);
				}
			}
		});
		builder.setNegativeButton("停止播放", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The overlay stays visible, and tapping it queues a new start attempt, which
				// shows this dialog again while still on mobile data.
				net_player.setVisibility(View.VISIBLE);
				findViewById(R.id.toolbar).setVisibility(View.GONE);
				isToolbarVisible = false;
			}
		});
		builder.create().show();
	}
	
	private int networkType = -1;
	private boolean hasAcceptMobileNetworkPlaying = false;
	/**
	 * Each message 1 is one start attempt that decides from the current network type whether to
	 * play, ask or retry.
	 */
	private Handler mediaPlayerHandler = new Handler() {
		public void handleMessage(Message msg) {
			networkType = Network.getConnectedType(PlayRebateVideoActivity.this);
			if (null != player.mediaPlayer) {
				// Listeners are attached before playUrl so preparation and completion reach this
				// activity.
				player.mediaPlayer.setOnPreparedListener(new MyPreparedListener());
				player.mediaPlayer.setOnCompletionListener(new MyCompletionListener());
				if(networkType == ConnectivityManager.TYPE_MOBILE){
					if(hasAcceptMobileNetworkPlaying == false){
						net_player.setVisibility(View.VISIBLE);
						mobileNetwork(PlayRebateVideoActivity.this);
					}else{
						PlayVideo();
						// Cancels other queued start attempts, such as those from repeated taps on
						// net_player, so PlayVideo is not called again for them.
						mediaPlayerHandler.removeMessages(1);
						net_player.setVisibility(View.GONE);
					}
				}else if(networkType == ConnectivityManager.TYPE_WIFI){
					PlayVideo();
					mediaPlayerHandler.removeMessages(1);
					net_player.setVisibility(View.GONE);
				}
			} else {
				// The Player has no MediaPlayer yet, so the check is repeated 100 ms later.
				mediaPlayerHandler.sendEmptyMessageDelayed(1, 100);
			}
			super.handleMessage(msg);
		};
	};
	
	private SVProgressHUD mSVProgressHUD;

	@Override
	protected void setListener() {
		back_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Tapping the overlay re-runs the whole start check after one second.
		net_player.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mediaPlayerHandler.sendEmptyMessageDelayed(1, 1000);
			}
		});
		
	}

	@Override
	protected void processLogic() {

	}

	@Override
	public void onDestroy() {
		// Drops the queued time refresh and start attempts, then stops the player before the
		// activity is torn down.
		handler.removeCallbacks(updateThread);
		mediaPlayerHandler.removeMessages(1);
		player.stop();
		super.onDestroy();
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Converts bar units to milliseconds; progress 50 on a bar of max 100 with a 200000 ms
			// duration gives 100000 ms.
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();
			LogUtil.i("onProgressChanged : ", progress + "   >>>>  " + this.progress);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			// The seek happens only when the finger is lifted, using the last value computed
			// above.
			player.mediaPlayer.seekTo(progress);
		}
	}

	// 该类实现监听接口
	private class MyCompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Pins the label and bar to the end, then reports the finished view.
			isFinish = true;
			playStop.setImageResource(R.drawable.tab_bf_pf);
			timer.setText(secondToMinute(maxTime) + " - "
					+ secondToMinute(maxTime));
			skbProgress.setProgress(skbProgress.getMax());
			requestRebateVideoAction();
		}
	}

	private class MyPreparedListener implements MediaPlayer.OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer mp) {
			// Duration is kept in whole seconds, the unit updateThread and secondToMinute use.
			maxTime = player.mediaPlayer.getDuration() / 1000;
			timer.setVisibility(View.VISIBLE);
			timer.setText(currentTime + ":" + maxTime);

			// Starts the once-a-second refresh loop before playback begins.
			handler.post(updateThread);
			loading.setVisibility(View.GONE);
			mp.start();
		}
	}
	
	/**
	 * Splits seconds into minutes and seconds without zero padding; 125 gives "2:5" and 59 gives
	 * "0:59".
	 */
	private String secondToMinute(int second){
		int minute = 0;
		int sec = 0;
		if(second>59){
			minute = second/60;
			sec = second%60;
		}else{
			sec = second;
		}
		return minute+":"+sec;
	}
	
	public void onPause() {
		super.onPause();
		// Only a playing video is paused, so the icon and flag stay consistent with the player.
		if (isPause == false) {
			player.pause();

			isPause = true;
			playStop.setImageResource(R.drawable.tab_bf_pf);
		}
	}
	
	public void PlayVideo(){//开始播放
		loading.setVisibility(View.VISIBLE);
		isPause = false;
		playStop.setImageResource(R.drawable.tab_bf_zt);
		// Loading spinner stays until MyPreparedListener hides it.
		player.playUrl(playUrl);
	}
	
	private Handler fanliHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Reposts itself each second with what reduced by one and stops at 0, so what 3 fires
			// three more times.
			if(msg.what != 0){
				sendEmptyMessageDelayed(--msg.what, 1000);
			}
		};
	};
	
	/**
	 * Sends the token with the item's oid and id; on success it opens FanliSuccessActivity with
	 * the response's product name, trade code and total, then closes this screen, and on failure
	 * it shows the server message.
	 */
	private void requestRebateVideoAction(){
		if(mSVProgressHUD == null){
			mSVProgressHUD = new SVProgressHUD(mContext);
		}
		mSVProgressHUD.showWithStatus("正在提交...");
		String token = WBUserMan.getInstance().appLocalToken();
		WBRebateVideoPlayRequest request = new WBRebateVideoPlayRequest();
		request.setToken(token);
		request.setOid(rebateItemBean.getOid());
		request.setVid(rebateItemBean.getId());
		WBConnectNet
				.getInstance(mContext)
				.doNet(request,
						new WBConnectNet.Callback<WBRebateVideoPlayResponse>() {
							@Override
							public void onSuccess(
									WBRebateVideoPlayResponse resp) {
								mSVProgressHUD.dismiss();
								Intent intent = new Intent(PlayRebateVideoActivity.this, FanliSuccessActivity.class);
								intent.putExtra("product_name", resp.getData().getProduct_name());
								intent.putExtra("trade_code", resp.getData().getTrade_code());
								intent.putExtra("total", resp.getData().getTotal());
								startActivity(intent);
								finish();
							}
							@Override
							public void onFail(int status, String msg) {
								mSVProgressHUD.dismiss();
								ToastUtils.showToast(mContext, msg);
							}
	    });
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the progress HUD is showing, the first back press only dismisses it and leaves the
		// activity open.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)
				&& mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
			mSVProgressHUD.dismiss();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private boolean isToolbarVisible = true;
	private WBRebateItemBean rebateItemBean;
}
