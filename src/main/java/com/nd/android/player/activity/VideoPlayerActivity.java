/*
 * Plays one video or audio item, either from the intent's data Uri or from a playlist passed in
 * the extras, under a popup control bar, a volume popup and touch gestures. onCreate builds the
 * popups, buttons, video view listeners, screen metrics and gestures, then initData picks the
 * source and sets videoType, which decides navigation, bookmark saving and how buffering is shown.
 * When the view is prepared it seeks to the stored bookmark, starts playback and begins a progress
 * message on myHandler that repeats itself; a delayed MSG_HIDE_CONTROLER hides the controls. A
 * .ndv item is decoded and renamed to .mp4 by prepareNDV before playback, and finishNDV reverses
 * that when the item is left, with isNdvFlag holding which state applies. Leaving an item writes
 * its position back as a bookmark to the media store and, for playlist items, to the history list.
 */
package com.nd.android.player.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue.IdleHandler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.activity.base.VideoView;
import com.nd.android.player.activity.base.VideoView.MySizeChangeLinstener;
import com.nd.android.player.control.XML.XMLParse;
import com.nd.android.player.model.bean.VideoItem;
import com.nd.android.player.ndv.NDVDecode;
import com.nd.android.player.provider.UserActionProvider;
import com.nd.android.player.thread.ErrorVideoReportThread;
import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.MediaDataBaseUtil;
import com.nd.android.player.util.MediaScanUtil;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.widget.BackGroundToast;

import java.io.File;
import java.util.ArrayList;

/**
 * 播放器可以通过传bundle和传data (Uri)两种方式来实现调用。
 * 播放item为音频时，视频view区域显示背景图。
 * 双击画面是实现播放视频的拉伸和单位缩放。
 * 进度条默认缓冲一定数量的文件(本地题，则直接全部缓冲完毕)
 * 
 */
public class VideoPlayerActivity extends Activity {
	private static final String TAG = "VideoPlayerActivity";

	/**
	 * Set when initData picks a playlist item, so the first onResume neither seeks nor starts
	 * (onPrepared does that); onResume then clears it.
	 */
	private boolean isChangedVideo = false;

	private Context mContext;

	/**
	 * Message codes handled by myHandler: a progress refresh that repeats itself, and a one-shot
	 * hiding of the controls.
	 */
	private static final int MSG_PROGRESS_CHANGED = 1000;
	private static final int MSG_HIDE_CONTROLER = 1001;

	/**
	 * Arguments to setVideoScale: stretch to the whole screen, or fit the video's aspect ratio.
	 */
	private static final int SCREEN_FULL = 0;
	private static final int SCREEN_DEFAULT = 1;

	// 设置超时时间
	private static final int TIME = 6000;

	/**
	 * Static, so it is shared by all instances; position is the index of the current item in it.
	 */
	public static ArrayList<VideoItem> playList;
	private static int position;

	/**
	 * Defaults only; getScreenSize replaces them with the display size and with pixel sizes
	 * converted from dp.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	private static int controlWidth = 400;
	private static int controlHeight = 96;
	private static int volumeWidth = 30;

	private VideoItem tempVideo;
	private String albumName = null;

	/** 播放的时间标记 */
	private int playerPoint = 0;
	// 总时间
	private int duration = 0;
	// 播放类型（1.分类列表， 2.最多观看列表， 3.本地文件Uri， 4.其他Uri）
	private int videoType;

	private VideoView mVideoView = null;
	private SeekBar seekBar = null;
	private TextView durationTextView = null;
	private TextView playedTextView = null;

	private GestureDetector mGestureDetector = null;

	// 系统声音管理类
	private AudioManager mAudioManager = null;
	// 当前声音
	private int currentVolume = 0;

	private ImageButton exitBtn = null;
	private ImageButton previousBtn = null;
	private ImageButton pauseBtn = null;
	private ImageButton nextBtn = null;
	private ImageButton volumeBtn = null;

	private View mControlView = null;
	private PopupWindow controlPopupWindow = null;

	private SoundView mSoundView = null;
	private PopupWindow soundPopupWindow = null;

	/**
	 * Starts true, so the first onPrepared shows the controller.
	 */
	private boolean isControllerShow = true;
	private boolean isPaused = false;
	private boolean isFullScreen = false;
	/** 静音控制 */
	private boolean isSilent = false;
	private boolean isSoundShow = false;

	/**
	 * True while the current item was decoded from a .ndv file; finishNDV re-encodes only when it
	 * is set.
	 */
	private boolean isNdvFlag = false;

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_PROGRESS_CHANGED:
				// The bar's range is the duration in milliseconds, so the current position can be
				// used as progress directly.
				int currentPosition = mVideoView.getCurrentPosition();
				seekBar.setProgress(currentPosition);
				// For network Uris the buffer percentage is scaled to the bar, e.g. max 120000 at
				// 50% gives 60000; other types show nothing buffered.
				if (videoType == 4) {
					int bufferPercent = mVideoView.getBufferPercentage();
					seekBar.setSecondaryProgress(seekBar.getMax()
							* bufferPercent / 100);
				} else {
					seekBar.setSecondaryProgress(0);// 本地视频全部缓冲完毕
				}

				playedTextView.setText(formatToTime(currentPosition));
				// Reschedules itself every 100 ms; the loop ends only when onDestroy removes the
				// message.
				sendEmptyMessageDelayed(MSG_PROGRESS_CHANGED, 100);
				break;
			case MSG_HIDE_CONTROLER:// 隐藏控制面板
				hideController();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player);

		mContext = this;

		// Runs once the main queue first goes idle, after the layout has been shown; returning
		// false removes the handler, so the panel is shown only once this way.
		Looper.myQueue().addIdleHandler(new IdleHandler() {
			@Override
			public boolean queueIdle() {
				/*
				 * 界面空闲后显示控制面板
				 */
				if (controlPopupWindow != null && mVideoView.isShown()) {
					controlPopupWindow.setAnimationStyle(R.style.AnimationControl);
					controlPopupWindow.showAtLocation(mVideoView, Gravity.BOTTOM, 0, 0);
					controlPopupWindow.update(0, 0, controlWidth, controlHeight);
				}
				return false;
			}
		});

		/* 控制面板初始化 */
		initControlView();
		/* 按钮监听初始化 */
		initButton();
		/* 视频播放初始化 */
		initVideoView();
		/* 屏幕大小初始化 */
		getScreenSize();
		/* 手势监听初始化 */
		initGesture();

		/* 获取系统声音 */
		mAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		// Kept at half scale; updateVolume doubles it back, e.g. a stream volume of 15 is stored
		// as 7 and later set as 14.
		currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / 2;

		/* 设置默认播放item */
		initData();
	}

	private void initData() {

		try {
			Uri uri = getIntent().getData();
			if (uri != null) {// 直接播放url
				mVideoView.stopPlayback();
				String fileUri = uri.toString();
				String prefix = fileUri.substring(0, fileUri.indexOf(":"));
				if ("file".equals(prefix)) {
					videoType = 3;
				} else {
					videoType = 4;
				}
				// Keeps the leading '/', e.g. "/a.mp4".
				String fileName = fileUri.substring(fileUri.lastIndexOf("/"));

				// 创建临时item
				tempVideo = new VideoItem();
				tempVideo.setFilePath(fileUri);
				tempVideo.setFileName(fileName);
				// 从数据库获取历史记录
				MediaDataBaseUtil.setVideoItemFromDataBase(mContext, tempVideo);
				if (isMusic(tempVideo)) {
					mVideoView.setBackgroundResource(R.drawable.bg_music);
				}
				// Shows the pause icon because playback starts as soon as the view is prepared.
				pauseBtn.setImageResource(R.drawable.do_pause_selector);
				mVideoView.setVideoURI(uri);
			} else {
				pauseBtn.setImageResource(R.drawable.do_play_selector);
				Bundle bundle = getIntent().getExtras();
				// With no "CHOOSE" extra the index is -1, playList.get throws, and only the log
				// line below runs.
				int index = bundle.getInt("CHOOSE", -1);
				playList = bundle.getParcelableArrayList("PLAYLIST");
				albumName = bundle.getString("ALBUM_NAME");

				if (albumName != null && !"".equals(albumName)) {
					videoType = 1; // 分类列表
				} else {
					videoType = 2; // 最多观看列表
				}

				if (playList.size() > 0) { // 播放列表中至少有一部视频才播放
					tempVideo = playList.get(index);
					isChangedVideo = true;
					position = index;

					// Audio files skip NDV handling; for the rest prepareNDV must run before
					// setVideoPath, since it may rename the file and rewrite tempVideo's path to
					// the .mp4 name that is then read back.
					if (isMusic(tempVideo)) {
						mVideoView.setVideoPath(tempVideo.getFilePath());
						mVideoView.setBackgroundResource(R.drawable.bg_music);
					} else {
						prepareNDV(tempVideo.getFilePath());
						mVideoView.setVideoPath(tempVideo.getFilePath());
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "initData error");
		}
	}

	private void initGesture() {
		// 手势处理
		mGestureDetector = new GestureDetector(
				new SimpleOnGestureListener() {

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						if (isFullScreen) {
							setVideoScale(SCREEN_DEFAULT);
						} else {
							setVideoScale(SCREEN_FULL);
						}
						isFullScreen = !isFullScreen;
						if (!isControllerShow) {
							showController();
						}
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (!isControllerShow) {
							showController(); // 显示控制面板
							hideControllerDelay(); // 延迟隐藏控制面板
						} else {
							hideController(); // 隐藏控制面板
						}
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
						if (isPaused) {
							mVideoView.start();
							pauseBtn.setImageResource(R.drawable.do_pause_selector);
							hideControllerDelay();
						} else {
							mVideoView.pause();
							pauseBtn.setImageResource(R.drawable.do_play_selector);
							showController();
						}
						isPaused = !isPaused;
					}
				});
	}

	private void initVideoView() {
		mVideoView = (VideoView) this.findViewById(R.id.vv);
		// Records user action "120" on start; onDestroy records "121".
		UserActionProvider.insertUserAction("120", mContext);

		mVideoView.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				// Stops playback, restores any NDV file, reports the file size (File.length gives
				// 0 for a missing file) and path on a new thread, then shows a dialog that cannot
				// be cancelled.
				mVideoView.stopPlayback();
				finishNDV(mVideoView.getMUri() == null ? "" : mVideoView.getMUri().getPath());
				long sizeLong = new File((tempVideo.getFilePath())).length();
				Thread upError = new Thread(new ErrorVideoReportThread(
						mContext, sizeLong, tempVideo.getFilePath()));
				upError.start();

				new Builder(mContext)
						.setTitle(R.string.common_label_prompt)
						.setMessage(R.string.video_error)
						.setPositiveButton(R.string.common_do_return,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										mVideoView.stopPlayback();
									}
								}).setCancelable(false).show();
				return false;
			}

		});
		mVideoView.setMySizeChangeLinstener(new MySizeChangeLinstener() {

			public void doMyThings() {
				// Any size change of the view reapplies the full-screen stretch.
				setVideoScale(SCREEN_FULL);
			}
		});

		mVideoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Each newly prepared item starts stretched to full screen, and the flag matches
				// so the next double tap fits it.
				setVideoScale(SCREEN_FULL);
				isFullScreen = true;
				if (isControllerShow) {
					showController();
				}

				int videoDuration = mVideoView.getDuration();
				duration = videoDuration;
				seekBar.setMax(videoDuration);
				durationTextView.setText(formatToTime(videoDuration));

				// 控制播放起始点(本地视频)
				if (videoType != 4) {
					playerPoint = (int) tempVideo.getBookMark();
					// A bookmark equal to the duration marks a finished item, which restarts at 1
					// ms, e.g. duration 90000 and bookmark 90000 give 1.
					if (playerPoint == duration) {
						playerPoint = 1;
					}

					seekBar.setProgress(playerPoint);
					mVideoView.seekTo(playerPoint);
				}
				mVideoView.start();
				pauseBtn.setImageResource(R.drawable.do_pause);
				// 延迟隐藏控制条
				hideControllerDelay();
				myHandler.sendEmptyMessage(MSG_PROGRESS_CHANGED);
			}
		});

		mVideoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Restores the finished item's NDV file before anything else replaces the view's
				// Uri.
				String filepath = (mVideoView.getMUri() == null ? "" : mVideoView.getMUri().getPath());
				if (filepath != null) {
					finishNDV(filepath);
				}
				// Network Uris just close; a local Uri saves a finished bookmark (duration) and
				// closes; playlists save the same and move on.
				if (videoType == 4) {
					((Activity) mContext).finish();
				} else {
					if (videoType == 3) { // 本地文件Uri
						saveRecode(tempVideo, duration, duration);
						((Activity) mContext).finish();
						return;
					}

					int size = playList.size();
					saveRecord(tempVideo, duration, duration, videoType, albumName);
					// Advances only while another item exists; after the last one a dialog is
					// shown whose button closes the activity.
					if (position + 1 < size) {
						tempVideo = playList.get(++position);
						if (isMusic(tempVideo)) {
							mVideoView.setBackgroundResource(R.drawable.bg_music);
						} else {
							mVideoView.setBackgroundDrawable(null);
						}

						prepareNDV(tempVideo.getFilePath());
						mVideoView.setVideoPath(tempVideo.getFilePath());
					} else {
						if (mContext != null) {
							new AlertDialog.Builder(mContext)
									.setTitle(R.string.common_label_prompt)
									.setMessage(R.string.video_next_empty)
									.setPositiveButton(
											R.string.video_more,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int whichButton) {
													((Activity) mContext).finish();
												}
											}).create().show();
						}
					}
				}
			}
		});

	}

	@SuppressLint("InflateParams")
	private void initControlView() {
		// The popup is created without a size; showController and the idle handler give it
		// controlWidth by controlHeight through update.
		mControlView = this.getLayoutInflater().inflate(R.layout.video_controler, null);

		controlPopupWindow = new PopupWindow(mControlView);
		durationTextView = (TextView) mControlView.findViewById(R.id.duration);
		playedTextView = (TextView) mControlView.findViewById(R.id.has_played);

		mSoundView = new SoundView(VideoPlayerActivity.this);
		mSoundView
				.setOnVolumeChangeListener(new SoundView.OnVolumeChangedListener() {

					// Each volume change from the sound view also restarts the auto-hide timer.
					public void setYourVolume(int index) {
						updateVolume(index);
						hideControllerDelay();
					}
				});

		soundPopupWindow = new PopupWindow(mSoundView);

		seekBar = (SeekBar) mControlView.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {
				// Only drags by the user seek; the handler's own setProgress calls pass fromUser
				// false and are ignored.
				if (fromUser) {
					mVideoView.seekTo(progress);
				}
			}

			public void onStartTrackingTouch(SeekBar seekbar) {
				// Auto-hide is suspended while the thumb is dragged and rearmed for TIME once it
				// is released.
				myHandler.removeMessages(MSG_HIDE_CONTROLER);
			}

			public void onStopTrackingTouch(SeekBar seekbar) {
				myHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLER, TIME);
			}
		});
	}

	private void initButton() {
		exitBtn = (ImageButton) mControlView.findViewById(R.id.button1);
		previousBtn = (ImageButton) mControlView.findViewById(R.id.button2);
		pauseBtn = (ImageButton) mControlView.findViewById(R.id.button3);
		nextBtn = (ImageButton) mControlView.findViewById(R.id.button4);
		volumeBtn = (ImageButton) mControlView.findViewById(R.id.button5);

		exitBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				playExit();
			}
		});
		previousBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Previous and next do nothing for Uri playback (types 3 and 4), where no playlist
				// exists.
				if (videoType <= 2) {
					playPrevious();
				}
			}
		});
		pauseBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (isPaused) {
					mVideoView.start();
					pauseBtn.setImageResource(R.drawable.do_pause_selector);
					hideControllerDelay();
				} else {
					mVideoView.pause();
					pauseBtn.setImageResource(R.drawable.do_play_selector);
				}

				isPaused = !isPaused;
			}
		});
		nextBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (videoType <= 2) {
					playNext();
				}
			}
		});
		volumeBtn.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				// isSoundShow is also cleared by hideController, so the toggle stays in step when
				// the controls auto-hide.
				if (isSoundShow) {
					soundPopupWindow.dismiss();
				} else {
					if (soundPopupWindow.isShowing()) {
						soundPopupWindow.update(volumeWidth, 0,
								SoundView.MY_WIDTH, SoundView.MY_HEIGHT);
					} else {
						soundPopupWindow.showAtLocation(mVideoView,
								Gravity.RIGHT | Gravity.CENTER_VERTICAL, volumeWidth, 0);
						soundPopupWindow.update(volumeWidth, 0,
								SoundView.MY_WIDTH, SoundView.MY_HEIGHT);
					}
				}
				isSoundShow = !isSoundShow;
				hideControllerDelay();
			}
		});
		volumeBtn.setOnLongClickListener(new OnLongClickListener() {

			public boolean onLongClick(View v) {
				// Long press toggles mute; updateVolume then writes 0 when muted, or the kept
				// currentVolume doubled when unmuted.
				if (isSilent) {
					volumeBtn.setImageResource(R.drawable.sound_enable);
				} else {
					volumeBtn.setImageResource(R.drawable.sound_disable);
				}
				isSilent = !isSilent;
				updateVolume(currentVolume);
				hideControllerDelay();
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Gestures get the event first; the activity's default handling runs only when the
		// detector does not consume it.
		boolean result = mGestureDetector.onTouchEvent(event);

		if (!result) {
			result = super.onTouchEvent(event);
		}
		return result;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rotation refreshes the screen metrics; the video scale is not reapplied until the next
		// setVideoScale call.
		getScreenSize();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		// Saves the position before pausing so onResume can seek back to it.
		playerPoint = mVideoView.getCurrentPosition();
		mVideoView.pause();
		pauseBtn.setImageResource(R.drawable.do_play_selector);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Resumes at the saved point, except on the first resume after a playlist item was chosen.
		if (!isChangedVideo) {
			mVideoView.seekTo(playerPoint);
			mVideoView.start();
			isPaused = false;
		} else {
			isChangedVideo = false;
		}
		if (mVideoView.isPlaying()) {
			pauseBtn.setImageResource(R.drawable.do_pause_selector);
			hideControllerDelay();
		}
		/*
		 * 强制横屏
		 */
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the popups and drops pending messages so no callback reaches views after the
		// activity is gone.
		if (controlPopupWindow.isShowing()) {
			controlPopupWindow.dismiss();
		}
		if (soundPopupWindow.isShowing()) {
			soundPopupWindow.dismiss();
		}
		myHandler.removeMessages(MSG_PROGRESS_CHANGED);
		myHandler.removeMessages(MSG_HIDE_CONTROLER);
		// kill时防止关闭时的视频放音
		if (mVideoView.isPlaying()) {
			mVideoView.stopPlayback();
		}
		
		UserActionProvider.insertUserAction("121", mContext);
		
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back saves the position and finishes through playExit; the event still goes on to the
		// default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				playExit();
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@SuppressWarnings("deprecation")
	private void getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();

		// Deprecated getters, giving the raw display size in pixels.
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();

		controlHeight = TheUtility.convertDpsToPixels(mContext, 96.0f);
		controlWidth = TheUtility.convertDpsToPixels(mContext, 400.0f);
		volumeWidth = TheUtility.convertDpsToPixels(mContext, 30.0f);
	}

	private void hideController() {
		// Each flag is cleared only when its popup was actually showing.
		if (controlPopupWindow.isShowing()) {
			controlPopupWindow.dismiss();
			isControllerShow = false;
		}
		if (soundPopupWindow.isShowing()) {
			soundPopupWindow.dismiss();
			isSoundShow = false;
		}
	}

	private void hideControllerDelay() {
		// Removing first keeps a single pending hide, always TIME (6000 ms) after the latest
		// interaction.
		myHandler.removeMessages(MSG_HIDE_CONTROLER);
		myHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLER, TIME);
	}

	@SuppressWarnings("deprecation")
	private void showController() {
		// A window that is already showing is only resized, so it is not shown twice.
		if (controlPopupWindow.isShowing()) {
			controlPopupWindow.update(0, 0, controlWidth, controlHeight);
		} else {
			controlPopupWindow.showAtLocation(mVideoView, Gravity.BOTTOM, 0, 0);
			controlPopupWindow.update(0, 0, controlWidth, controlHeight);
		}
		isControllerShow = true;

	}

	private void setVideoScale(int flag) {

		switch (flag) {
		case SCREEN_FULL:
			mVideoView.setVideoScale(screenWidth, screenHeight);
			// 隐藏状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		case SCREEN_DEFAULT:
			// Fits the video inside the screen less 25 px, e.g. on 800x480 the box is 800x455; a
			// 640x360 video has 640*455 > 800*360, so the height becomes 800*360/640 = 450, giving
			// 800x450.
			int videoWidth = mVideoView.getVideoWidth();
			int videoHeight = mVideoView.getVideoHeight();
			int mWidth = screenWidth;
			int mHeight = screenHeight - 25;

			// Before the video size is known (zero), the whole box is used.
			if (videoWidth > 0 && videoHeight > 0) {
				if (videoWidth * mHeight > mWidth * videoHeight) {
					mHeight = mWidth * videoHeight / videoWidth;
				} else if (videoWidth * mHeight < mWidth * videoHeight) {
					mWidth = mHeight * videoWidth / videoHeight;
				}
			}
			mVideoView.setVideoScale(mWidth, mHeight);
			// 显示状态栏
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		}
	}

	private void updateVolume(int index) {
		// Does nothing until onCreate has set mAudioManager; currentVolume is updated even when
		// muted, so unmuting restores the last level.
		if (mAudioManager != null) {
			if (isSilent) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			} else {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index * 2, 0);
			}
			currentVolume = index;
		}
	}

	private String formatToTime(int time) {
		// Drops the milliseconds, e.g. 3725000 gives 3725 s, 62 min, 1 h and 5 s, then 2 min, so
		// "01:02:05"; 65000 gives "01:05".
		int totalseconds = time / 1000;
		int minute = totalseconds / 60;
		int hour = minute / 60;
		int second = totalseconds % 60;
		minute %= 60;
		String tempStr;
		if (hour < 1) {
			tempStr = String.format("%02d:%02d", minute, second);
		} else {
			tempStr = String.format("%02d:%02d:%02d", hour, minute, second);
		}
		return tempStr;
	}

	/**
	 * Audio items are not recorded; for others the bookmark, duration, time and album are stored
	 * in the item before the database and history updates.
	 */
	private void saveRecord(VideoItem videoItem, int bookMark, int duration, int urlType, String albumName) {

		try {
			if (!isMusic(videoItem)) {
				videoItem.setBookMark(bookMark);
				videoItem.setDuration(duration);
				videoItem.setUpdateTime(System.currentTimeMillis());
				videoItem.setAlbumName(albumName);

				String mFilePath = videoItem.getFilePath();
				// Any "mnt" in the path counts, e.g. "/sdcard/a.mp4" becomes "/mnt/sdcard/a.mp4"
				// when SDK is above 7.
				if (!mFilePath.contains("mnt") && PlayerApplication.SDK > 7) { // 路径缺少“/mnt”时补上
					mFilePath = "/mnt" + mFilePath;
				}

				updateDb(mFilePath, bookMark, duration);

				// For a decoded item the path is turned back to .ndv before it goes into the
				// history, so the history refers to the file as it is stored after finishNDV.
				if (isNdvFlag) {
					mFilePath = mFilePath.replace(".mp4", ".ndv");
					videoItem.setFilePath(mFilePath);
				}
				XMLParse.addHistoryList(PlayerApplication.historyList, videoItem);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "save record error");
		}
	}

	private void saveRecode(VideoItem videoItem, int bookMark, int duration) {
		String mFilePath = Uri.parse(videoItem.getFilePath()).getPath();
		if (!mFilePath.contains("mnt") && PlayerApplication.SDK > 7) { // 路径缺少“/mnt”时补上
			mFilePath = "/mnt" + mFilePath;
		}
		updateDb(mFilePath, bookMark, duration);
	}

	private void updateDb(String mFilePath, int bookMark, int duration) {
		try {
			// The extension is dropped and the row is matched by its exact name as given or with
			// the .mp4 or the .ndv extension. For example, "/mnt/sdcard/a.mp4" matches
			// "/mnt/sdcard/a.mp4" or "/mnt/sdcard/a.ndv". A path with no '.' throws here and only
			// the log line below runs.
			String path = mFilePath.substring(0, mFilePath.lastIndexOf("."));
			String[] names = new String[] { mFilePath, path + ".mp4", path + ".ndv" };
			Cursor cursor = getContentResolver().query(
					PlayerApplication.MEDIA_URL, new String[] { MediaStore.Video.Media._ID },
					" _data in (?, ?, ?)", names, null);
			// If any row matches, all matching rows get the bookmark and duration; otherwise the
			// path without extension is handed to a media scan.
			if (cursor.moveToNext()) {
				cursor.close();
				ContentValues values = new ContentValues(2);
				values.put(MediaStore.Video.Media.BOOKMARK, bookMark);
				values.put(MediaStore.Video.Media.DURATION, duration);
				getContentResolver().update(
						PlayerApplication.MEDIA_URL, values,
						" _data in (?, ?, ?)", names);
			} else {
				cursor.close();
				MediaScanUtil.fileScan(this, path);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "saverecord error: ");
		}
	}

	/**
	 * The extension is taken from the first '.', so "a.mp3" matches but "a.b.mp3" gives ".b.mp3"
	 * and does not; a name with no '.' is never treated as music.
	 */
	private boolean isMusic(VideoItem item) {
		String fileName = item.getFileName();
		int indexFlag = fileName.indexOf('.');
		String[] array = { ".mp3", ".ogg", ".wav", ".mid" };
		if (indexFlag != -1) {
			fileName = fileName.substring(indexFlag);
			for (int j = 0; j < array.length; j++) {
				if (fileName.equalsIgnoreCase(array[j])) {
					return true;
				}
			}
		}
		return false;
	}

	private void playNext() {
		// Taken before saveRecord, which can rewrite the item's path to .ndv, so this is still the
		// played .mp4 path to re-encode.
		String filepath = tempVideo == null ? null : tempVideo.getFilePath();

		try {
			int size = playList.size();
			if (position + 1 < size) {
				saveRecord(tempVideo, mVideoView.getCurrentPosition(), duration,	videoType, albumName);
				// finishNDV reads isNdvFlag, so the old item's flag is put back for the old file's
				// re-encoding and the new item's flag is restored afterwards.
				boolean wasNdv = isNdvFlag;
				tempVideo = playList.get(++position);
				prepareNDV(tempVideo.getFilePath());
				mVideoView.setVideoPath(tempVideo.getFilePath());
				if (isMusic(tempVideo)) {
					mVideoView.setBackgroundResource(R.drawable.bg_music);
				} else {
					mVideoView.setBackgroundDrawable(null);
				}
				hideControllerDelay();
				// The old file is re-encoded only after the view has switched to the new path.
				if (filepath != null) {
					boolean nextNdv = isNdvFlag;
					isNdvFlag = wasNdv;
					finishNDV(filepath);
					isNdvFlag = nextNdv;
				}
			} else {
				// At the end of an album list a dialog offers to leave or cancel; other lists get
				// a toast.
				if (videoType == 1) {

					new Builder(mContext)
							.setTitle(R.string.common_label_prompt)
							.setMessage(R.string.video_next_empty)
							.setPositiveButton(
									R.string.video_more,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											((Activity) mContext).finish();
										}
									})
							.setNegativeButton(R.string.common_button_cancel, null)
							.create().show();
				} else {
					BackGroundToast.getInstance(getApplicationContext(),
							R.string.video_common_empty,
							R.drawable.toast_blue_background).show();
				}
			}
		} catch (Exception e) {
			Log.e("playNext", e.getMessage());
		}
	}

	private void playPrevious() {
		// Mirrors playNext, stepping back one item and saving and restoring the same state in the
		// same order.
		String filepath = tempVideo == null ? null : tempVideo.getFilePath();
		try {
			if (position - 1 >= 0) {
				saveRecord(tempVideo, mVideoView.getCurrentPosition(), duration, videoType, albumName);
				boolean wasNdv = isNdvFlag;
				tempVideo = playList.get(--position);
				prepareNDV(tempVideo.getFilePath());
				mVideoView.setVideoPath(tempVideo.getFilePath());
				if (isMusic(tempVideo)) {
					mVideoView.setBackgroundResource(R.drawable.bg_music);
				} else {
					mVideoView.setBackgroundDrawable(null);
				}
				hideControllerDelay();
				if (filepath != null) {
					boolean nextNdv = isNdvFlag;
					isNdvFlag = wasNdv;
					finishNDV(filepath);
					isNdvFlag = nextNdv;
				}
			} else {
				// At the start of an album list the dialog offers to leave or cancel; other lists
				// get a toast.
				if (videoType == 1) {

					new Builder(mContext)
							.setTitle(R.string.common_label_prompt)
							.setMessage(R.string.video_previous_empty)
							.setPositiveButton(
									R.string.video_more,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											((Activity) mContext).finish();
										}
									})
							.setNegativeButton(R.string.common_button_cancel, null)
							.create().show();
				} else {
					BackGroundToast.getInstance(
							getApplicationContext(),
							R.string.video_common_empty,
							R.drawable.toast_blue_background).show();
				}
			}
		} catch (Exception e) {
			Log.e("playPrevious", e.getMessage());
		}
	}

	private void playExit() {

		try {
			// Restores the NDV file from the view's current Uri before saving, then records by
			// type; network Uris (type 4) record nothing.
			finishNDV(mVideoView.getMUri() == null ? "" : mVideoView.getMUri().getPath());
			
			if (videoType == 3) {
				saveRecode(tempVideo, mVideoView.getCurrentPosition(), duration);
			} else if (videoType > 0 && videoType < 3) {
				saveRecord(tempVideo, mVideoView.getCurrentPosition(), duration, videoType, albumName);
			}

			finish();
		} catch (Exception e) {
			LogUtil.e("playExit error ", e.getMessage());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu toggles the controls without arming the auto-hide timer.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (isControllerShow) {
				hideController();
			} else {
				showController();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 播放前判断是否为NDV文件， 并且如果是NDV文件，将该NDV文件还原成为MP4文件
	 * */
	private synchronized void prepareNDV(String filepath) {
		try {
			if (isNDV(filepath)) {
				isNdvFlag = true;
				NDVDecode.decode(filepath);

				// Replaces every ".ndv" in the path; the item's path is then switched to the .mp4
				// name, so callers must read it after this call.
				String mp4filepath = filepath.replace(".ndv", ".mp4");
				File ndvfile = new File(filepath);
				File mp4file = new File(mp4filepath);
				ndvfile.renameTo(mp4file);
				TheUtility.fileScan(mContext, mp4filepath);
				tempVideo.setFilePath(mp4filepath);
			} else {
				isNdvFlag = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 对于播放结束后的文件，判断是否为NDV文件， 并且如果是NDV文件，将该MP4文件还原成为NDV文件
	 * */
	private synchronized void finishNDV(String filepath) {
		try {
			// Runs only when the current item was decoded; the flag is left as it is after
			// re-encoding and renaming .mp4 back to .ndv, and any exception is ignored.
			if (isNdvFlag) {
				NDVDecode.encode(filepath);

				String ndvfilepath = filepath.replace(".mp4", ".ndv");
				File mp4file = new File(filepath);
				File ndvfile = new File(ndvfilepath);
				mp4file.renameTo(ndvfile);
			}
		} catch (Exception ex) {
		}
	}

	private boolean isNDV(String filepath) {
		// The suffix test ignores case; a null path is not NDV.
		if (filepath != null && filepath.toLowerCase().endsWith(".ndv")) {
			return true;
		} else {
			return false;
		}
	}
}
