/*
 * Routes a play request to one of two player activities and then finishes, so it never shows a
 * screen of its own. By default the incoming intent goes to the Vitamio player. It switches to the
 * original player when the URI is a supported file or an album name is present. Any exception is
 * logged, and the activity finishes without starting a player.
 */
package com.nd.android.player.activity.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.TheUtility;

/**
 * 视频播放
 */

public class VideoPlayerActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			Intent mIntent = getIntent();

			// The incoming intent is reused, so its data URI and extras reach whichever player is
			// chosen; later checks may overwrite this class.
			mIntent.setClass(this, VideoPlayerVitaminActivity.class);
			// 支持的文件路径使用原生播放器
			Uri mUri = getIntent().getData();
			if (mUri != null && TheUtility.isSupportFile(mUri.toString(), true)) {
				mIntent.setClass(this, VideoPlayerOriginalActivity.class);
			}
			// 带专辑名时使用原生播放器
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				String albumName = bundle.getString("ALBUM_NAME");
				if (albumName != null && !"".equals(albumName)) {
					mIntent.setClass(this, VideoPlayerOriginalActivity.class);
				}
			}
			startActivity(mIntent);
			finish();
		} catch (Exception e) {
			LogUtil.e("VideoPlayerActivity", " " + e.getMessage());
			finish();
		}
	}
}
