/*
 * Abstract base activity for video playback: subclasses provide the real player through the
 * abstract methods, and this class handles startup, the popup controls, touch gestures and saving
 * play positions. initData starts playback in one of two ways. It either opens a URI from the
 * intent or picks an item from a playlist passed in the extras. The static playList, the position
 * index into it, tempVideo and videoType are shared by the next/previous, save and exit paths. One
 * Handler drives the delayed hiding of the controller and tip text and a self-repeating progress
 * refresh. Items with video flag 1 or 2 go through prepareNDV before they play and finishNDV once
 * playback leaves them.
 */
package com.nd.android.player.activity.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.analytics.NdAnalytics;
import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.bean.VideoItem;
import com.nd.android.player.ndv.NDVDecode;
import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.MediaDataBaseUtil;
import com.nd.android.player.util.MediaScanUtil;
import com.nd.android.player.util.TelephoneUtil;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.view.BackGroundToast;
import com.nd.android.player.view.SoundView;
import com.nd.android.player.xmlutil.XMLParse;

import java.io.File;
import java.util.ArrayList;

/**
 * 定义视频播接口
 */
public abstract class BasePlayerActivity extends Activity {

	/**
	 * Message codes handled by myHandler.
	 */
	protected final static int MSG_PROGRESS_CHANGED = 1000;

	protected final static int MSG_HIDE_CONTROLER = 1001;

	protected final static int MSG_HIDE_TIPVIEW = 1002;

	/**
	 * Delay in milliseconds before the control bar hides itself; TIME_TIP is the matching delay
	 * for the tip text.
	 */
	protected final static int TIME = 6000;

	protected final static  int TIME_TIP = 2000;

	/**
	 * Flags accepted by setVideoScale(int).
	 */
	protected final static int SCREEN_FULL = 0;

	protected final static int SCREEN_DEFAULT = 1;

	/**
	 * Shared by every instance because it is static; initData replaces it with the PLAYLIST extra,
	 * and position indexes into it.
	 */
	public static ArrayList<VideoItem> playList = new ArrayList<VideoItem>(); 

	/**
	 * Screen size in pixels, refreshed by getScreenSize on create and on every configuration
	 * change.
	 */
	protected static int screenWidth = 0;

	protected static int screenHeight = 0;

	/**
	 * The starting value is replaced by the screen width once getScreenSize runs.
	 */
	protected static int controlWidth = PlayerApplication.resolutionXY[1];

	protected static int controlHeight = 80;

	protected static int volumeWidth = 10;

	/**
	 * Index of tempVideo in playList; playNext and playPrevious move it by one.
	 */
	protected static int position = 0;

	protected Context mContext;

	protected SharedPreferences mPref;

	/**
	 * The item now playing. isChangedVideo is set when initData picks a playlist item, so the
	 * first onResume skips its seek and start. tempVideoPath and tempVideoFlag hold the previous
	 * item for finishNDV.
	 */
	protected VideoItem tempVideo;
	protected boolean isChangedVideo = false;
	protected String tempVideoPath = ""; 
	protected int tempVideoFlag;

	protected String albumName = null;
	/**
	 * 1 = playlist with an album name, 2 = playlist without one, 3 = file URI, 4 = any other URI.
	 * Buffering is drawn only for 4, and previous/next work only for 1 and 2.
	 */
	protected int videoType;
	/**
	 * Position in milliseconds, saved in onPause and sought back to in onResume.
	 */
	protected int playerPoint = 0;
	/**
	 * Passed unchanged to saveRecord as the stored duration.
	 */
	protected int duration = 0;



	//UI控件定义
	protected SeekBar seekBar = null; 
	protected TextView durationTextView = null;
	protected TextView playedTextView = null;
	protected GestureDetector mGestureDetector = null;
	protected AudioManager mAudioManager = null;
	/**
	 * Baselines for the volume and brightness drags; a drag only moves them when it ends in a
	 * fling.
	 */
	protected int currentVolume = 0;
	protected int currentBright;

	//广告
	protected ImageView adView;

	//正常控制条部分控件
	protected ImageButton exitBtn = null;
	protected ImageButton previousBtn = null;
	protected ImageButton pauseBtn = null; 
	protected ImageButton nextBtn = null;
	protected ImageButton volumeBtn = null;

	protected View mControlView = null;
	protected PopupWindow controlPopupWindow = null;

	//声音控制条
	protected SoundView mSoundView = null;

	protected PopupWindow soundPopupWindow = null;

	/**
	 * Seconds skipped per horizontal fling, read from the preference fling_gap.
	 */
	protected int flingGap = 10;
	//控制条状态标志
	protected boolean isControllerShow = true;

	protected boolean isPaused = false;

	protected boolean isFullScreen = false;

	protected boolean isSilent = false;

	protected boolean isSoundShow = false;

	//左上角提示
	protected TextView tipText = null;

	protected View mVideoView = null;

	/**
	 * Working values during a drag, reset to the baselines on each touch down.
	 */
	protected int indexVolume = 0;

	protected int indexBright = 0;
	/**
	 * 定义Handler接口
	 */
	Handler myHandler = new Handler(){

		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case MSG_HIDE_CONTROLER:
				hideController();
				break;
			// Once sent, this message re-posts itself every 100 ms until onDestroy removes it.
			case MSG_PROGRESS_CHANGED:  
				//更新播放时间
				int i = getCurrentPosition(); 
				seekBar.setProgress(i);
				if (videoType == 4){
					//更新缓冲进度
					int j = getBufferPercentage();
					// Buffer percent scaled to the bar, e.g. max 200000 at 40% gives 80000.
					seekBar.setSecondaryProgress(seekBar.getMax() * j / 100);
				} else {
					seekBar.setSecondaryProgress(0);
				}
				playedTextView.setText(formatToTime(i));			
				sendEmptyMessageDelayed(MSG_PROGRESS_CHANGED, 100);
				break;
			case MSG_HIDE_TIPVIEW:
				tipText.setVisibility(View.GONE);
				break;
			}   
			// Each case breaks out of the switch, so the super call still runs for every message.
			super.handleMessage(msg);
		}
	};

	//初始化VideoView

	public abstract void initVideoView();

	/**
	 * 设置缩放
	 * @param width
	 *            视频的宽，高
	 * @param height
	 *           
	 */
	public abstract void setVideoScale(int width, int height);

	/**
	 * 设置视频路径
	 * @param url
	 */
	public abstract void setVideoPath(String url);

	public abstract View getVideoView();

	public abstract void stopPlayback();

	/**
	 * get视频尺寸
	 * @return
	 */
	public abstract int getVideoWidth();

	public abstract int getVideoHeight();

	/**
	 * 
	 * @return 当前播放位置
	 */
	public abstract int getCurrentPosition();

	public abstract int getBufferPercentage();

	public abstract boolean isPlaying();

	/**
	 * 
	 * @param msec 跳转到指定位置
	 */
	public abstract void seekTo(int msec);

	public abstract void pause();

	public abstract void start();

	/**
	 * Activity onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Preferences from the private SYSTEM_SETTING file.
		mPref = getSharedPreferences("SYSTEM_SETTING", MODE_PRIVATE);
		flingGap = mPref.getInt("fling_gap", 10);
		//初始化主页面UI
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {   
			public boolean queueIdle() {
				if ((controlPopupWindow != null) && mVideoView.isShown()){
					controlPopupWindow.setAnimationStyle(R.style.AnimationControl);
					controlPopupWindow.showAtLocation(mVideoView, Gravity.BOTTOM, 0, 0);
					controlPopupWindow.update(0, 0, controlWidth, controlHeight);
				}
				return false;   
			}     
		});
		adView = (ImageView)findViewById(R.id.ad_image);
		tipText = (TextView)findViewById(R.id.operation_info);
		// initControlView must run before initButton because the buttons are looked up inside
		// mControlView.
		initControlView();
		initButton();
		initVideoView();
		getScreenSize();
		initGesture();
		// Needs initVideoView to have run first.
		this.mVideoView = this.getVideoView();
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		currentBright = BrightUtil.getScreenBrightness(this);
		// Runs last because it uses pauseBtn and mVideoView.
		initData();
	}
	
	protected void initData(){
		//判断是否是直接打开播放视频文件
		try{
			// A URI in the intent means the file was opened directly; otherwise the extras carry a
			// playlist.
			Uri uri = this.getIntent().getData();
			if ( uri != null ){
				stopPlayback();
				String surl = uri.toString();
				String head = surl.substring(0,surl.indexOf(":"));
				if("file".equals(head)){
					videoType = 3;
				}else {
					videoType = 4;
				}
				String fileName = videoType == 3 ? uri.getLastPathSegment() : surl.substring(surl.lastIndexOf("/")+1) ;
				tempVideo = new VideoItem();
				if(videoType == 3){
					// Local files keep the decoded path. Other URIs
					// keep the whole string.
					tempVideo.setFilePath(uri.getPath());
				}else{
					tempVideo.setFilePath(surl);
				}
				tempVideo.setFileName(fileName);
				// Fills the item from the media database before its flag is checked.
				MediaDataBaseUtil.setVideoItemFromDataBase(mContext, tempVideo);
				if ( tempVideo.getVideoFlag() == 3 ){
					this.mVideoView.setBackgroundResource(R.drawable.bg_music);
				}else{
					prepareNDV(tempVideo);
				}
				this.setVideoPath(tempVideo.getFilePath());     		
				pauseBtn.setImageResource(R.drawable.do_pause_selector);
			}else{
				pauseBtn.setImageResource(R.drawable.do_play_selector);
				// Without extras, bundle is null. A missing CHOOSE gives -1 and playList.get(-1)
				// throws. Either way the catch leaves nothing playing.
				Bundle bundle = this.getIntent().getExtras();
				int result =bundle.getInt("CHOOSE",-1);
				playList = bundle.getParcelableArrayList("PLAYLIST");
				albumName = bundle.getString("ALBUM_NAME");
				if(albumName != null && !"".equals(albumName)){
					videoType = 1;
				}else{
					videoType = 2;
				}
				if (playList.size() > 0){
					tempVideo = playList.get(result);
					// Tells the first onResume not to seek to the stale playerPoint and restart.
					isChangedVideo = true;
					position = result;
					if ( tempVideo.getVideoFlag() == 3 ){
						this.mVideoView.setBackgroundResource(R.drawable.bg_music);
					}else{
						prepareNDV(tempVideo);
					}    		
					this.setVideoPath(tempVideo.getFilePath());
				}				  			
			}
		} catch ( Exception ex ){

		}
	}

	/**
	 * 初始化Gesture
	 */
	protected void initGesture() {
		mGestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					// Minimum fling is 15% of the short side. Touches beyond Point_right drive volume,
					// below Point_left brightness, and between them seeking.
					private final int SWIPE_MIN_DISTANCE = TelephoneUtil.percentX2px(15);
					private final int Point_left = TelephoneUtil.percentY2px(20);
					private final int Point_right = TelephoneUtil.percentY2px(80);

					@Override
					public boolean onDown(MotionEvent e) {
						// Each gesture starts from the committed volume and brightness.
						indexVolume = currentVolume;
						indexBright = currentBright;
						return super.onDown(e);
					}


					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// A double tap toggles the scale and shows the bar without scheduling its
						// hide.
						adjustVideoScale();
						if (!isControllerShow){
							showController();
						}
						return true;
					}
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						if (!isControllerShow){
							showController();
							hideControllerDelay();
						} else {
							hideController();
						}
						return true;
					}

					// Works like the pause button, but pausing here also shows the bar.
					public void onLongPress(MotionEvent e) {
						if (isPaused){
							start();
							pauseBtn.setImageResource(R.drawable.do_pause_selector);
							hideControllerDelay();
						} else {
							pause();
							pauseBtn.setImageResource(R.drawable.do_play_selector);
							showController();
						}
						isPaused = !isPaused;
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY){
						// Volume drag on the right. dragVolume is the upward distance as a percent
						// of percentX2px(100). For example, 30 adds 30*16/100 = 4 to a baseline of
						// 8, giving 12 and a tip of 75%. The result is clamped to 0..16, and moves
						// of 15 or less are ignored.
						if (e1.getX() > Point_right && e2.getX() > Point_right){
							//坐标y轴正向在下，Y轴正负向颠倒一下
							int dragVolume = (int)((e1.getY() - e2.getY())*100 / TelephoneUtil.percentX2px(100))  ;
							if (Math.abs(dragVolume) > 15) {
								indexVolume = (dragVolume*16/100 + currentVolume) < 0 ? 0 : (dragVolume*16/100 + currentVolume);
								if (indexVolume > 16) indexVolume = 16;
								showTipText("音量: " + (indexVolume*100/16) + "%");
								mSoundView.setIndex(indexVolume);
								try {
									Thread.sleep(50);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}	
							}
						} else if (e1.getX() < Point_left && e2.getX() < Point_left){
							// Brightness drag on the left, on a 0..255 scale clamped to 10..255.
							// With a baseline of 100, dragBright 102 gives 202 and a tip of 79%;
							// moves of 50 or less are ignored.
							int dragBright = (int)((e1.getY() - e2.getY())*255 / TelephoneUtil.percentX2px(100))  ;
							if (Math.abs(dragBright) > 50) {
								indexBright = (dragBright + currentBright) < 10 ? 10 :((dragBright + currentBright));
								if (indexBright > 255) indexBright = 255;
								showTipText("亮度: " + (indexBright*100/255) + "%");
								BrightUtil.setBrightness((Activity)mContext, indexBright);
							}							
						}
						return true;
					}

					private boolean isMiddle(float x){
						return (Point_left < x ) &&  (x < Point_right) ;
					}

					// A horizontal fling that starts and ends in the middle band seeks by flingGap
					// seconds, e.g. 65000 ms becomes 55000 when flinging left with a gap of 10.
					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX,  float velocityY){
						try{
							if ((e1.getX()-e2.getX()) > SWIPE_MIN_DISTANCE && isMiddle(e1.getX()) && isMiddle(e2.getX())) {
								// flingGap seconds become milliseconds. For example, 10 gives
								// 10000, applied to the current position.
								playerPoint = getCurrentPosition() - (flingGap*1000)  ;
								seekBar.setProgress(playerPoint);
								seekTo(playerPoint);
								showTipText("后退 " + flingGap + "秒");
							} else if((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE && isMiddle(e1.getX()) && isMiddle(e2.getX())) {
								playerPoint = getCurrentPosition() + (flingGap*1000) ;
								seekBar.setProgress(playerPoint);
								seekTo(playerPoint);
								showTipText("前进 " + flingGap + "秒");
							}
							// The drag values become the new baselines only here, so a drag
							// released without a fling leaves the next drag starting from the old
							// value.
							if (e1.getX() >  Point_right && e2.getX() > Point_right){
								LogUtil.e("onFling ACTION_UP", "ACTION_UP:  " + indexVolume);
								currentVolume = indexVolume;
							}
							if (e1.getX() < Point_left && e2.getX() < Point_left){
								currentBright = indexBright;
							}							
						}catch ( Exception ex){
							ex.printStackTrace();
						}
						return true;
					}
				});
	}

	/**
	 * 初始化Controler点击事件
	 */
	protected void initControlView(){
		// The control bar lives in its own PopupWindow; the sound view gets a second one.
		mControlView = getLayoutInflater().inflate(R.layout.video_controler, null);
		controlPopupWindow = new PopupWindow(mControlView);
		durationTextView = (TextView) mControlView.findViewById(R.id.duration);
		playedTextView = (TextView) mControlView.findViewById(R.id.has_played);
		mSoundView = new  SoundView(this);
		mSoundView.setOnVolumeChangeListener(new SoundView.OnVolumeChangedListener(){
			@Override
			public void setYourVolume(int index) {
				updateVolume(index);
				hideControllerDelay();
			}});
		soundPopupWindow = new PopupWindow(mSoundView);
		seekBar = (SeekBar) mControlView.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

			@Override
			public void onProgressChanged(SeekBar seekbar, int progress,
					boolean fromUser) {
				// Only user moves seek; the handler's setProgress calls pass fromUser false, so
				// they do not loop back into seekTo.
				if(fromUser){
					showTipText(formatToTime(progress));
					playerPoint = progress;
					seekTo(playerPoint);
				}		
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				// Stops the bar hiding while the thumb is dragged and schedules a fresh hide on
				// release.
				myHandler.removeMessages(MSG_HIDE_CONTROLER);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				myHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLER, TIME);
			}

		});	
	}

	/**
	 * 初始化Button状态
	 */
	protected  void initButton(){
		// Buttons are read from the inflated control layout, not the activity layout.
		exitBtn = (ImageButton) mControlView.findViewById(R.id.button1);
		previousBtn = (ImageButton) mControlView.findViewById(R.id.button2);
		pauseBtn = (ImageButton) mControlView.findViewById(R.id.button3);
		nextBtn = (ImageButton) mControlView.findViewById(R.id.button4);
		volumeBtn = (ImageButton) mControlView.findViewById(R.id.button5);

		// This button toggles the video scale; it does not leave the player.
		exitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				adjustVideoScale();
			}
		});

		previousBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Only the playlist modes (1 and 2) have neighbours to move to.
				if ( videoType <= 2 ){
					playPrevious();
				}
			}
		});

		pauseBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (isPaused) {
					start();
					pauseBtn.setImageResource(R.drawable.do_pause_selector);
					hideControllerDelay();
				} else {
					pause();
					pauseBtn.setImageResource(R.drawable.do_play_selector);
				}
				isPaused = !isPaused;				
			}

		});

		nextBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if ( videoType <= 2 ){
					playNext();
				}
			}

		});

		volumeBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Toggles the volume popup. isSoundShow is also cleared by hideController.
				if (isSoundShow){
					soundPopupWindow.dismiss();
				} else {
					if (soundPopupWindow.isShowing()){
						soundPopupWindow.update(volumeWidth, 0, SoundView.MY_WIDTH, SoundView.MY_HEIGHT);					
					} else {
						soundPopupWindow.showAtLocation(mVideoView, Gravity.RIGHT | Gravity.CENTER_VERTICAL, volumeWidth, 0);
						soundPopupWindow.update(volumeWidth, 0, SoundView.MY_WIDTH, SoundView.MY_HEIGHT);
					}
				}
				isSoundShow = !isSoundShow	;
				hideControllerDelay();
			}

		});

		volumeBtn.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View view) {
				// A long press toggles mute, and updateVolume then applies 0 or restores
				// currentVolume.
				if(isSilent){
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


	/**
	 * 调用OnTouch监听，同时交由Gesture处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector sees every touch first; the default handler gets only the events it
		// does not consume.
		boolean result = mGestureDetector.onTouchEvent(event);
		if (!result) {
			result = super.onTouchEvent(event);
		}
		return result;
	}

	/**
	 * 横竖屏切换时触发且屏幕尺寸重新设定
	 */
	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		// Sizes are recomputed for the new orientation before the default handling runs.
		getScreenSize();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 触发此接口，表示直接跳出playback了
	 */
	@Override
	protected void onPause() {
		// The position is captured before pausing so onResume can seek back to it.
		playerPoint = getCurrentPosition();
		pause();
		pauseBtn.setImageResource(R.drawable.do_play_selector);
		NdAnalytics.onStopSession(this);
		super.onPause();
	}

	/**
	 * 触发此接口，视频重新开始播放
	 */
	@Override
	protected void onResume() {
		// Normally this seeks to the saved point and plays. After initData picked a new item it
		// only clears the flag.
		if ( !isChangedVideo){
			seekTo(playerPoint);
			start();
			isPaused = false;
		}else{
			isChangedVideo = false;
		}
		if (isPlaying()) {
			pauseBtn.setImageResource(R.drawable.do_pause_selector);
			hideControllerDelay();
		}
		// Forces landscape on every resume.
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){  	
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  	
		}
		NdAnalytics.onStartSession(this);
		super.onResume();
	}

	/**
	 * 触发此接口，Activity被销毁
	 */
	@Override
	protected void onDestroy() {
		// Dismisses both popups so neither window outlives the activity.
		if (controlPopupWindow.isShowing()){
			controlPopupWindow.dismiss();
		}
		if (soundPopupWindow.isShowing()){
			soundPopupWindow.dismiss();
		}
		myHandler.removeMessages(MSG_PROGRESS_CHANGED);
		myHandler.removeMessages(MSG_HIDE_CONTROLER);
		if(isPlaying()){
			this.stopPlayback();
		}
		super.onDestroy();
	}

	/**
	 * 监控返回键
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back starts playExit, which finishes the activity, and the event is still passed on to
		// the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			playExit();
		}
		return super.dispatchKeyEvent(event);	
	}

	/**
	 * 获取屏幕尺寸
	 */
	@SuppressWarnings("deprecation")
	protected void getScreenSize(){
		// Also converts the control bar height (80 dp) and the volume popup offset (10 dp) to
		// pixels.
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		controlHeight = TheUtility.convertDpsToPixels(mContext, 80);
		controlWidth = screenWidth;
		volumeWidth = TheUtility.convertDpsToPixels(mContext, 10);
	}

	/**
	 * 隐藏控制条
	 */
	protected void hideController(){
		// Clears each flag only if its popup was actually showing.
		if (controlPopupWindow.isShowing()){
			controlPopupWindow.dismiss();
			isControllerShow = false;
		}
		if (soundPopupWindow.isShowing()){
			soundPopupWindow.dismiss();
			isSoundShow = false;
		}
	}

	/**
	 * 六秒后自动隐藏控制条
	 */
	protected  void hideControllerDelay() {
		// Removing the pending message first keeps a single hide, 6 s after the latest call.
		myHandler.removeMessages(MSG_HIDE_CONTROLER);
		myHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLER, TIME);
	}

	/**
	 * 显示控制条
	 */
	protected void showController(){
		// Does not schedule a hide; callers pair it with hideControllerDelay when needed.
		if (controlPopupWindow.isShowing()){
			controlPopupWindow.update(0, 0, controlWidth, controlHeight);
		} else {
			controlPopupWindow.showAtLocation(mVideoView, Gravity.BOTTOM, 0, 0);
			controlPopupWindow.update(0, 0, controlWidth, controlHeight);
		}
		isControllerShow = true;
	}

	/**
	 * 2秒后自动隐藏提示
	 * @param tip
	 */
	protected void showTipText(String tip) {
		// Each new tip restarts the 2 s timer.
		tipText.setVisibility(View.VISIBLE);
		tipText.setText(tip);
		myHandler.removeMessages(MSG_HIDE_TIPVIEW);
		myHandler.sendEmptyMessageDelayed(MSG_HIDE_TIPVIEW, TIME_TIP);
	}

	/**
	 * flag 状态切换
	 */
	protected void adjustVideoScale(){
		if ( isFullScreen ){
			setVideoScale(SCREEN_DEFAULT);
		} else {
			setVideoScale(SCREEN_FULL);
		}
		isFullScreen = !isFullScreen;
	}

	/**
	 * 设置视频屏幕尺寸
	 * @param flag
	 *            0: full 1: default
	 */
	protected void setVideoScale(int flag) {

		// SCREEN_FULL stretches the view to the whole screen, ignoring the video's aspect, and
		// hides the status bar.
		switch(flag) {
		case SCREEN_FULL:
			//实现全屏的最关键代码
			ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
			lp.height = screenHeight;
			lp.width = screenWidth;
			mVideoView.setLayoutParams(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);	
			break;
		case SCREEN_DEFAULT:
			int videoWidth = getVideoWidth();
			int videoHeight = getVideoHeight();
			int mWidth = screenWidth;
			// The height is reduced by 25 pixels.
			int mHeight = screenHeight-25;

			// Changes one side so the pair takes the screen's ratio. On 800x480 (height 455), a
			// 1280x720 video gives 1280*455 > 800*720, so the height becomes 455*1280/800 = 728.
			// The result goes to the subclass's two-argument setVideoScale.
			if (videoWidth > mWidth || videoHeight > mHeight) {
				// 按屏幕宽高比调整一边
				if (videoWidth * mHeight > mWidth * videoHeight) {
					videoHeight = mHeight * videoWidth / mWidth;
				} else if (videoWidth * mHeight < mWidth * videoHeight) {
					videoWidth = mWidth * videoHeight / mHeight;
				} 
			}    		 
			setVideoScale(videoWidth,videoHeight);  
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		}
	}

	/**
	 *用于更新音量大小
	 */
	protected void updateVolume(int index) {
		// Flag 0 sets the music stream volume without system UI; the index is not range-checked
		// here.
		if (mAudioManager != null) {
			if (isSilent) {
				mAudioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC, 0, 0);
			} else {		
				mAudioManager.setStreamVolume(
						AudioManager.STREAM_MUSIC, index, 0);
			}
		}
	}

	/**
	 * 快进、快退、播放、seekbar等，将毫秒转化为时间格式
	 * @param millis
	 * @return String类型的视频时间
	 */
	@SuppressLint("DefaultLocale")
	protected String formatToTime(int millis){
		// Example: 3725000 ms gives 3725 s, then 62 min and 1 h, shown as "01:02:05"; 65000 ms
		// gives "01:05".
		String tempStr = "";
		int seconds = millis/1000;
		int minute = seconds/60;
		int hour = minute/60;
		seconds = seconds%60;
		minute = minute%60;
		if (hour < 1) {
			tempStr = String.format("%02d:%02d", minute,seconds);
		} else {
			tempStr = String.format("%02d:%02d:%02d", hour,minute,seconds);
		}
		return tempStr;
	}

	/**
	 * 记录播放位置,断点续播
	 * @param videoItem
	 * @param bookMark
	 * @param duration
	 * @param urlType
	 * @param albumName
	 */
	protected void saveRecord(VideoItem videoItem,int bookMark,int duration,int urlType,String albumName){
		// Items with flag 3 are not recorded at all. Any exception is caught and ignored.
		try{
			if (videoItem.getVideoFlag()!=3){
				videoItem.setBookMark(bookMark);
				videoItem.setDuration(duration);
				videoItem.setUpdateTime(System.currentTimeMillis());
				videoItem.setAlbumName(albumName);
				String mFilePath = videoItem.getFilePath();
				// Adds a "/mnt" prefix when the path lacks "mnt", the SDK is above 7 and the root
				// path has it, e.g. "/sdcard/a.mp4" becomes "/mnt/sdcard/a.mp4".
				if(!mFilePath.contains("mnt") && PlayerApplication.SDK > 7 && SystemConst.ROOT_PATH.contains("mnt")){
					mFilePath = "/mnt"+mFilePath;
				}

				updateDb(mFilePath,bookMark,duration);			

				// For flag 1 the history keeps the .ndv name, matching the name finishNDV gives
				// the file on disk.
				if(videoItem.getVideoFlag() == 1){
					mFilePath = mFilePath.replace(".mp4", ".ndv");
					videoItem.setFilePath(mFilePath);
				}			
				// Flag 2 items update the database but are not added to history.
				if(videoItem.getVideoFlag()!=2)
					XMLParse.addHistoryList(PlayerApplication.historyList, videoItem);
			}

		}catch(Exception e){

		}

	}

	/**
	 * 记录直接打开的文件的播放位置
	 * @param videoItem
	 * @param bookMark
	 * @param duration
	 */
	protected void saveRecord(VideoItem videoItem,int bookMark,int duration){
		// Unlike the five-argument version, this one checks no flag and always adds to history.
		String mFilePath = videoItem.getFilePath();
		if(!mFilePath.contains("mnt") && PlayerApplication.SDK > 7 && SystemConst.ROOT_PATH.contains("mnt")){
			mFilePath = "/mnt"+mFilePath;
		}
		updateDb(mFilePath,bookMark,duration);
		XMLParse.addHistoryList(PlayerApplication.historyList, videoItem);
	}

	/**
	 * 在media表中更新断点续播，收藏播放缩时等属性
	 * @param mFilePath
	 * @param bookmark
	 * @param duration
	 */
	protected void updateDb(String mFilePath,int bookmark,int duration){
		try{
			// This drops the extension and matches the name plus any extension with LIKE, so a row
			// stored as .mp4 or .ndv is found either way. A path with no '.' makes substring throw,
			// and the catch then leaves the database untouched.
			String[] selectionArgs = new String[]{mFilePath.substring(0, mFilePath.lastIndexOf(".")) + ".%"};
			Cursor c = getContentResolver().query(PlayerApplication.MEDIA_URL, new String[]{"_id"}," _data like ?", selectionArgs, null);
			// A matching row gets the bookmark and duration; otherwise the file is handed to a
			// media scan.
			if (c.moveToNext()){
				c.close();
				ContentValues values = new ContentValues(2);
				values.put("bookmark", bookmark);
				values.put("duration", duration);
				getContentResolver().update(PlayerApplication.MEDIA_URL, values, " _data like ?", selectionArgs);
			} else {
				c.close();
				MediaScanUtil.fileScan(this, mFilePath);
			}
		}catch(Exception e){
		}
	}

	/**
	 * 播放下一个视频
	 */
	protected void playNext(){
		try{  		
			// Snapshots the current item so playNewVideo can call finishNDV on it after switching.
			tempVideoPath = tempVideo.getFilePath();
			tempVideoFlag = tempVideo.getVideoFlag();
			int n = playList.size();
			if ((position + 1) < n){			
				// A neighbour whose decoder flag is 2 is refused with a toast, and position stays
				// where it is.
				if (NDVDecode.getVideoFlag(playList.get(position + 1).getFilePath()) == 2) {
					BackGroundToast.getInstance(getApplicationContext(), R.string.video_nsv_error,R.drawable.toast_blue_background).show();
					return;
				}
				// The current item's position is saved before position advances.
				saveRecord(tempVideo,getCurrentPosition(),duration,videoType,albumName);
				tempVideo = playList.get(++position);
				playNewVideo(tempVideo);
			} else {
				BackGroundToast.getInstance(getApplicationContext(), R.string.video_common_empty,
						R.drawable.toast_blue_background).show();
			}
		} catch (Exception e) {
			Log.e("playNext",e.getMessage());
		}
	}
	/**
	 * 播放新视频时调用
	 */
	protected void playNewVideo(VideoItem tempVideo){
		// The decoder flag is read from the file itself, not from the item.
		int flag = NDVDecode.getVideoFlag(tempVideo.getFilePath());
		if (flag == 2) {
			BackGroundToast.getInstance(getApplicationContext(), R.string.video_nsv_error,R.drawable.toast_blue_background).show();
		} else {
			// The item is decoded before its path is handed to the player.
			this.prepareNDV(tempVideo);
			this.setVideoPath(tempVideo.getFilePath());
        	if (tempVideo.getVideoFlag() == 3 ){
        		this.mVideoView.setBackgroundResource(R.drawable.bg_music);
			} else {
				this.mVideoView.setBackgroundDrawable(null);
			}
			hideControllerDelay();
			// The previous item is finished only after the new one has been set up.
			finishNDV(tempVideoFlag,tempVideoPath);
		}
	}
	/**
	 * 播放上一个视频
	 */
	protected void playPrevious(){
		try{
			// Mirrors playNext, moving backwards.
			tempVideoPath = tempVideo.getFilePath();
			tempVideoFlag = tempVideo.getVideoFlag();
			if ((position - 1)>=0){
				if (NDVDecode.getVideoFlag(playList.get(position - 1).getFilePath()) == 2) {
					BackGroundToast.getInstance(getApplicationContext(), R.string.video_nsv_error,R.drawable.toast_blue_background).show();
					return;
				}
				saveRecord(tempVideo,getCurrentPosition(),duration,videoType,albumName);
				tempVideo = playList.get(--position);
				playNewVideo(tempVideo); 
			} else {
				BackGroundToast.getInstance(getApplicationContext(), R.string.video_common_empty,
						R.drawable.toast_blue_background).show();
			}
		} catch (Exception e) {
			Log.e("playPrevious",e.getMessage());
		}
	}

	/**
	 * 用户退出
	 */
	protected void playExit(){
		try{
			//end handle ndv player
			finishNDV(tempVideo.getVideoFlag(),tempVideo.getFilePath());
			if ( videoType == 3 ){
				saveRecord(tempVideo,getCurrentPosition(),duration);
			}else if ( ( videoType > 0) && ( videoType <3 ) ){
				saveRecord(tempVideo,getCurrentPosition(),duration,videoType,albumName);
			}
			finish();
		} catch (Exception e){
			LogUtil.e("playExit error ", e.getMessage());
		}
	}

	/**
	 * menu键控制条的显示状态切换
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Menu toggles the control bar and is still passed on.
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
	 * 视频切换时，解码当前视频
	 */
	protected synchronized void prepareNDV(VideoItem videoItem){
		// Flag 1 is decoded and then renamed from .ndv to .mp4, e.g. "/x/a.ndv" becomes
		// "/x/a.mp4". It is then scanned, and tempVideo is pointed at the new path. Flag 2 is
		// decoded in place.
		try{
			String filepath = videoItem.getFilePath();
			if (videoItem.getVideoFlag() == 1){
				NDVDecode.decode(filepath);
				String mp4filepath = filepath.replace(".ndv", ".mp4");
				File ndvfile = new File(filepath);
				File mp4file = new File(mp4filepath);
				ndvfile.renameTo(mp4file);
				TheUtility.fileScan(mContext, mp4filepath);
				tempVideo.setOnlyFilePath(mp4filepath);
			}else if(videoItem.getVideoFlag() == 2){
				NDVDecode.decode(filepath);
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * 切换视频前编码上一个视频
	 * @param videoFlag
	 * @param filepath
	 */
	protected synchronized void finishNDV(int videoFlag,String filepath){
		// The reverse of prepareNDV: flag 1 is encoded and renamed from .mp4 back to .ndv, and
		// flag 2 is encoded in place. Failures are ignored.
		if(videoFlag == 1){
			try{
				NDVDecode.encode(filepath);
				String ndvfilepath = filepath.replace(".mp4", ".ndv");
				File mp4file = new File(filepath);
				File ndvfile = new File(ndvfilepath);
				mp4file.renameTo(ndvfile);
			}catch(Exception e){
			}	
		}else if(videoFlag == 2){
			try {
				NDVDecode.encode(filepath);
			} catch (Exception e) {
			}		
		}
	}
}
