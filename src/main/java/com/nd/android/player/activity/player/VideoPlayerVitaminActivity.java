/*
 * Plays video through Vitamio's MediaPlayer and VideoVitamiView as the second playback backend for
 * BasePlayerActivity. initVideoView attaches error, prepared and completion listeners that share
 * state with the base class: tempVideo, playList, position, duration and videoType. The remaining
 * overrides forward the base class's playback calls to the view. Vitamio reports durations and
 * positions as long values, and they are cast to int where the base class expects int.
 */
package com.nd.android.player.activity.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.nd.android.player.R;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.view.VideoVitamiView;

import io.vov.vitamio.MediaPlayer;

public class VideoPlayerVitaminActivity extends BasePlayerActivity {

	 private static final String TAG = "VideoPlayerVitaminActivity";
	private VideoVitamiView mVideoView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.video_player_vitamio);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initVideoView() {

		mVideoView = (VideoVitamiView) findViewById(R.id.vv);
		// On error, playback stops, finishNDV runs, and a dialog that cannot be cancelled is
		// shown. Its only button stops playback again, and the activity itself is not finished
		// here.
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer player, int arg1, int arg2) {
				// 出错后停止播放
				mVideoView.stopPlayback();
				Log.e("onError", tempVideo.getFilePath());
				finishNDV(tempVideo.getVideoFlag(), tempVideo.getFilePath());
				new AlertDialog.Builder(mContext).setTitle(
						R.string.common_label_prompt).setMessage(
						R.string.video_error).setPositiveButton(
						R.string.common_do_return,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mVideoView.stopPlayback();
							}
						}).setCancelable(false).show();
				return false;
			}
		});

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				adView.setVisibility(View.GONE);
				setVideoScale(0);
				isFullScreen = true;
				if (isControllerShow)
					showController();
				// Durations are in milliseconds; an int holds up to about 24.8 days, so the cast
				// keeps normal video lengths exact.
				int videoDuration = (int) mVideoView.getDuration();
				duration = videoDuration;
				seekBar.setMax(videoDuration);
				durationTextView.setText(formatToTime(videoDuration));

				// 播放之前检查书签点
				if (videoType != 4) {
					// A bookmark equal to the duration restarts the video at 1 instead of at the
					// end. For example, 90000 of 90000 seeks to 1. Previews (type 4) skip the
					// bookmark.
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
				// playerPoint is set before seekTo, so the seek bar and player start at the same
				// point.
				myHandler.sendEmptyMessage(1000);
			}
		});

		// 视频播放结束之后调用此方法
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				// The path and flag are saved before tempVideo may move on to the next playlist
				// item.
				tempVideoPath = tempVideo.getFilePath();
				tempVideoFlag = tempVideo.getVideoFlag();
				if (videoType == 4) { // 预览
					((Activity) mContext).finish();
				} else {
					// Type 3 saves a record with position equal to duration, then closes without
					// advancing through the playlist.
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
					if ((position + 1) < count) {
						tempVideo = playList.get(++position);
						playNewVideo(tempVideo);
					} else {
						TheUtility.showDownloadTip(mContext,
								R.string.video_next_empty);
						((Activity) mContext).finish();
					}
				}
			}
		});
	}

	/**
	 * This and the overrides below forward to the Vitamio view, casting its long results to int
	 * where needed.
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
		return (int) mVideoView.getCurrentPosition();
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
