/*
 * Gives the same surface-bound lifecycle as VideoView, but over Vitamio's MediaPlayer. A player is
 * built and prepared asynchronously once both a path and a surface exist, calls made before
 * preparation are deferred and replayed in onPrepared, and surface destruction releases the
 * player. Unlike VideoView, it registers no size-change listener, so the video size is read only
 * at preparation. It also sets no audio stream and does not keep the screen on.
 */
package com.nd.android.player.view;

import android.content.Context;
import io.vov.vitamio.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.nd.android.player.util.LogUtil;

/**
 * Vitamio MediaPlayer 播放视频的 SurfaceView（接口同 VideoView，时长和位置为 long）。
 * 播放器界面通过 setVideoPath 设定文件，准备好后回调 OnPreparedListener，由界面决定何时 start。
 */
public class VideoVitamiView extends SurfaceView {

	private static final String TAG = "VideoVitamiView";

	private String mPath;
	private SurfaceHolder mSurfaceHolder = null;
	private MediaPlayer mMediaPlayer = null;
	/**
	 * Gates every call into the player; it is true only between onPrepared and release.
	 */
	private boolean mPrepared = false;
	private boolean mStartWhenPrepared = false;
	/**
	 * Pending seek in ms; 0 means none, and onPrepared applies and clears it.
	 */
	private int mSeekWhenPrepared = 0;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	/**
	 * Cached duration in ms, -1 until it is read after preparation.
	 */
	private long mDuration = -1;
	private int mBufferPercent = 0;

	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;

	public VideoVitamiView(Context context) {
		super(context);
		initVideoView();
	}

	public VideoVitamiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView();
	}

	public VideoVitamiView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVideoView();
	}

	private void initVideoView() {
		getHolder().addCallback(mSHCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	public void setVideoPath(String path) {
		mPath = path;
		// A pending start or seek for the previous file is discarded.
		mStartWhenPrepared = false;
		mSeekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		if (mPath == null || mSurfaceHolder == null) {
			// surface 创建后再打开
			return;
		}
		// Releasing first keeps a single player per view.
		release();
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnCompletionListener(mCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
			mDuration = -1;
			mBufferPercent = 0;
			mMediaPlayer.setDataSource(mPath);
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.prepareAsync();
		} catch (Exception ex) {
			LogUtil.w(TAG, "Unable to open content: " + mPath + " " + ex);
			// Sends the failure into the same handler as player errors, so the owner hears of it
			// through its error or completion listener.
			mErrorListener.onError(mMediaPlayer, 1, 0);
		}
	}

	private void release() {
		if (mMediaPlayer != null) {
			// Unlike VideoView, the player is released without a reset first.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPrepared = false;
	}

	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			mPrepared = true;
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			// The owner's listener runs before the deferred seek and start; a start call it makes
			// plays at once, because mPrepared is already set.
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mMediaPlayer);
			}
			if (mSeekWhenPrepared != 0) {
				mMediaPlayer.seekTo(mSeekWhenPrepared);
				mSeekWhenPrepared = 0;
			}
			if (mStartWhenPrepared) {
				mMediaPlayer.start();
				mStartWhenPrepared = false;
			}
		}
	};

	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mMediaPlayer);
			}
		}
	};

	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			LogUtil.d(TAG, "Error: " + what + "," + extra);
			// 监听返回 false 时和系统一样再回调播放结束
			if (mOnErrorListener != null && mOnErrorListener.onError(mMediaPlayer, what, extra)) {
				return true;
			}
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mMediaPlayer);
			}
			return true;
		}
	};

	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// Stored for getBufferPercentage; openVideo resets it to 0.
			mBufferPercent = percent;
		}
	};

	private SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			// Opens a path that was set while no surface existed, or reopens the current one from
			// the start.
			openVideo();
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder = null;
			// Also clears mPrepared, so controls defer until the surface returns.
			release();
		}
	};

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	/**
	 * 按给定的宽高显示视频
	 */
	public void setVideoScale(int width, int height) {
		// getLayoutParams must be non-null, so the view has to be in a layout first.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	public void start() {
		if (mMediaPlayer != null && mPrepared) {
			mMediaPlayer.start();
			mStartWhenPrepared = false;
		} else {
			// Deferred until onPrepared.
			mStartWhenPrepared = true;
		}
	}

	public void pause() {
		if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		// Also cancels a deferred start.
		mStartWhenPrepared = false;
	}

	public void stopPlayback() {
		if (mMediaPlayer != null && mPrepared) {
			mMediaPlayer.stop();
		}
		// The view then holds no player until setVideoPath or a new surface opens the file again.
		release();
	}

	public void seekTo(int msec) {
		if (mMediaPlayer != null && mPrepared) {
			mMediaPlayer.seekTo(msec);
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	public long getDuration() {
		if (mMediaPlayer != null && mPrepared) {
			// A duration of 0 or less is not kept and is queried again on the next call.
			if (mDuration <= 0) {
				mDuration = mMediaPlayer.getDuration();
			}
			return mDuration;
		}
		return -1;
	}

	public long getCurrentPosition() {
		if (mMediaPlayer != null && mPrepared) {
			return mMediaPlayer.getCurrentPosition();
		}
		// Returns 0 while not prepared, including after release.
		return 0;
	}

	public boolean isPlaying() {
		return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
	}

	public int getBufferPercentage() {
		// Returns the last reported percentage, or 0 once the player is released.
		return mMediaPlayer != null ? mBufferPercent : 0;
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}
}
