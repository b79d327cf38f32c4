/*
 * Plays video with the app's VideoView, serving as the playback backend for BasePlayerActivity.
 * initVideoView wires error, size-change, prepared and completion listeners. The remaining
 * overrides forward the base class's playback calls to mVideoView. The listeners read and change
 * state shared with the base class: tempVideo, playList, position, duration, playerPoint and
 * videoType. In that state, videoType 4 is preview and 3 saves a record and closes; other types
 * continue through the playlist.
 */
package com.nd.android.player.activity.player;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.nd.analytics.NdAnalytics;
import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.view.VideoView;

import java.io.File;

/**
 * 视频播放
 */

public class VideoPlayerOriginalActivity extends BasePlayerActivity {

	private static final String TAG = "VideoOriginalPlayerActivity";
	private VideoView mVideoView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.video_player);
		super.onCreate(savedInstanceState);
		// 预览视频时显示缓存的广告图片
		String loadingUrl = mPref.getString("key_preview_url", "");
		// A cached ad image is shown only for previews (type 4) that have a stored
		// key_preview_url. The cache file name is the URL's part after the last slash, so
		// ".../img/a.jpg" becomes AD_CACHE_PATH + "a.jpg".
		if (!"".equals(loadingUrl) && videoType == 4) {
			String filePath = SystemConst.AD_CACHE_PATH
					+ loadingUrl.substring(loadingUrl.lastIndexOf("/") + 1);
			// Nothing is downloaded here, and the analytics session and event are recorded only
			// when the cached file already exists.
			if (new File(filePath).exists()) {
				// 记录视频广告次数
				NdAnalytics.onStartSession(this);
				adView.setBackgroundDrawable(new BitmapDrawable(BitmapFactory
						.decodeFile(filePath)));
				NdAnalytics.onEvent(VideoPlayerOriginalActivity.this, "402", "ad2");
			}
		}
	}

	@Override
	public void initVideoView() {

		mVideoView = (VideoView) findViewById(R.id.vv);
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer player, int arg1, int arg2) {
				// On error, playback stops and finishNDV gets the current video's flag and path,
				// then a tip is shown.
				mVideoView.stopPlayback();
				Log.e("onError", tempVideo.getFilePath());
				finishNDV(tempVideo.getVideoFlag(), tempVideo.getFilePath());
				TheUtility.showDownloadTip(mContext, R.string.video_error);
				return false;
			}
		});
		// 尺寸变化时重新设置缩放
		mVideoView.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {
			@Override
			public void doMyThings() {
				setVideoScale(0);
			}
		});

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer arg0) {
				// Once the video is prepared, the ad is hidden, the seek bar range becomes the
				// duration and the total time text is set.
				setVideoScale(0);
				adView.setVisibility(View.GONE);
				isFullScreen = true;
				if (isControllerShow)
					showController();

				int videoDuration = mVideoView.getDuration();
				duration = videoDuration;
				seekBar.setMax(videoDuration);
				durationTextView.setText(formatToTime(videoDuration));
				// 播放之前检查书签点
				if (videoType != 4) {
					// A bookmark equal to the duration is reset to 1, so a fully watched video
					// restarts near its beginning. For example, duration 120000 with bookmark
					// 120000 seeks to 1. Previews always start from the beginning.
					playerPoint = (int) tempVideo.getBookMark();
					if (playerPoint == duration) {
						playerPoint = 1;
					}
					seekBar.setProgress(playerPoint);
					mVideoView.seekTo(playerPoint);
				}
				mVideoView.start();
				pauseBtn.setImageResource(R.drawable.do_pause);
				hideControllerDelay();
				myHandler.sendEmptyMessage(1000);
			}
		});

		// 视频播放结束之后调用此方法
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				// The path and flag are captured before tempVideo can be replaced by the next
				// playlist item.
				tempVideoPath = tempVideo.getFilePath();
				tempVideoFlag = tempVideo.getVideoFlag();
				if (videoType == 4) { // 预览
					((Activity) mContext).finish();
				} else {
					// Type 3 saves a record with the full duration as the position and closes
					// without advancing.
					if(videoType == 3){
						// 保存播放记录
						saveRecord(tempVideo, duration, duration);
						((Activity) mContext).finish();
						return;
					}
					// 播放列表总数
					int count = playList.size();

					// 保存播放记录
					saveRecord(tempVideo, duration, duration, videoType,
							albumName);
					// 播放下一个视频
					if ( (position + 1) < count) {
						tempVideo = playList.get(++position);
						playNewVideo(tempVideo);
					} else {
						// The tip and finish are skipped when mContext is null.
						if (mContext != null) {
							TheUtility.showDownloadTip(mContext,
									R.string.video_next_empty);
							((Activity) mContext).finish();
						}
					}
				}
			}
		});
	}

	/**
	 * This and the overrides below forward each base-class playback call straight to mVideoView.
	 */
	@Override
	public void setVideoPath(String path) {
		mVideoView.setVideoPath(path);
	}

	@Override
	public void start() {
		mVideoView.start();
	}

	@Override
	public void pause() {
		mVideoView.pause();
	}

	@Override
	public void stopPlayback() {
		mVideoView.stopPlayback();
	}

	@Override
	public void seekTo(int pos) {
		mVideoView.seekTo(pos);
	}

	@Override
	public void setVideoScale(int width, int height) {
		mVideoView.setVideoScale(width, height);
	}

	@Override
	public int getCurrentPosition() {
		return mVideoView.getCurrentPosition();
	}

	@Override
	public boolean isPlaying() {
		return mVideoView.isPlaying();
	}

	@Override
	public int getVideoWidth() {
		return mVideoView.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mVideoView.getVideoHeight();
	}

	@Override
	public int getBufferPercentage() {
		return mVideoView.getBufferPercentage();
	}

	@Override
	public View getVideoView() {
		return mVideoView;
	}

}
