/*
 * Splash screen shown while startup data loads. If the launch intent carries a video id, hot key
 * or link, checkVideoId stores them in PlayerWidgetBean, opens MainFrameActivity and this activity
 * finishes at once. Otherwise it shows the cached ad image named by the "key_loading_url"
 * preference, then starts InitPlayerDataTask, which reports back to mHandler with MSG_LOAD_DATA
 * and a Boolean result. It also starts InitNotNecessaryTask and a thread that may replace
 * SystemConst.OUTTER_HEAD. On success the handler opens HelpActivity on first run or
 * MainFrameActivity afterwards, and finishes; the back key asks for exit confirmation.
 */
package com.nd.android.player.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.nd.analytics.NdAnalytics;
import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.task.InitNotNecessaryTask;
import com.nd.android.player.task.InitPlayerDataTask;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.TelephoneUtil;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.widget.PlayerWidgetBean;

import java.io.File;

public class LoadingActivity extends Activity {

	public static final String TAG = "LoadingActivity";
	/**
	 * Set at the start of onCreate; mHandler measures from it how long the ad has already been
	 * visible.
	 */
	private long timeOnCreate = 0;

	public static final int MSG_LOAD_DATA = 0x00;
	public static final int MSG_DELAY = 0x01;

	protected SharedPreferences mPref;

	private static final int EXIT_CONFIRM_DIALOG = 0;

	/**
	 * Empty when no ad is configured; mHandler tests it to decide whether to pad the display time.
	 */
	private String loadingUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		timeOnCreate = System.currentTimeMillis();

		// 检查是否视频详情请求进 启动的本APP
		if (checkVideoId()) {
			// Returns before setContentView, so no loading layout or tasks are started when
			// MainFrameActivity has already been opened.
			finish();
			return;
		}
		setContentView(R.layout.common_loading_app);

		mPref = this.getSharedPreferences("SYSTEM_SETTING",
				Context.MODE_PRIVATE);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.bg_loading);

		loadingUrl = mPref.getString("key_loading_url", "");
		if (!"".equals(loadingUrl)) {

			// The cached file is named after the last path segment, e.g. ".../img/ad.jpg" gives
			// AD_CACHE_PATH + "ad.jpg"; with no "/" lastIndexOf gives -1, so the whole string is
			// used.
			String path = SystemConst.AD_CACHE_PATH
					+ loadingUrl.substring(loadingUrl.lastIndexOf("/") + 1);
			File img = new File(path);
			// The background and ad analytics event are applied only when the image is already
			// cached; otherwise the default layout background stays.
			if (img.exists()) {
				Drawable d = new BitmapDrawable(BitmapFactory.decodeFile(path));
				rl.setBackgroundDrawable(d);

				NdAnalytics.onStartSession(this);
				NdAnalytics.onEvent(this, "402", "ad1");
			}

		}

		try {
			// Any network state other than 0 shows the tip recommending WIFI.
			if (TelephoneUtil.getNetworkState(this) != 0) {
				TheUtility.showDownloadTip(this, "您当前的网络环境不为WIFI，建议使用WIFI环境");
			}

			// The task replies through mHandler with MSG_LOAD_DATA, which drives the move to the
			// next screen.
			InitPlayerDataTask initPlayerDataTask = new InitPlayerDataTask(this,
					mHandler, MSG_LOAD_DATA);
			initPlayerDataTask.execute();

			InitNotNecessaryTask notNecessaryTask = new InitNotNecessaryTask(
					this);
			notNecessaryTask.execute();

			if (!SystemConst.LOCAL_FLAG) {
				new Thread(new Runnable() {
					// Address of the service that returns the current video host.
					private String ServerUrl = SystemConst.OUTTER_HEAD_MIDDLE
							+ "video.ashx/GetVideoAddr?type=sj";

					public void run() {
						String result = HttpRemoteRequest.sendRequest(
								getApplicationContext(), ServerUrl);
						LogUtil.w("OUTTER_HEAD_MIDDLE", ServerUrl);
						if (result != null && result.contains("sjvideo")) {
							SystemConst.OUTTER_HEAD = "http://" + result + "/";
						}
					}
				}).start();
			}
			
			TheUtility.folderScan(this, SystemConst.ROOT_PATH);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs on the main thread; msg.obj for MSG_LOAD_DATA is the Boolean success flag from
	 * InitPlayerDataTask.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_DATA:// 数据加载结束
				if (!"".equals(loadingUrl)) {// 当前正在显示广告，则补足1S，以便能够显示广告
					long gap = System.currentTimeMillis() - timeOnCreate;
					// Pads the ad to at least one second: loading done 300 ms after onCreate gives
					// gap 300, so it sleeps 700 ms; at 1000 ms or more there is no wait.
					if (gap < 1000) {
						try {
							Thread.sleep(1000 - gap);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				Boolean ok = (Boolean) msg.obj;
				if (ok) {
					((PlayerApplication) getApplication()).init();

					boolean ishelped = mPref.getBoolean("help",
							false);
					Intent intent;
					// The "help" flag is written straight after HelpActivity is started, so only
					// the first successful load shows help and later ones go to MainFrameActivity.
					if (!ishelped) {
						intent = new Intent(LoadingActivity.this,
								HelpActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("frompage",
								"load");
						intent.putExtras(bundle);
						startActivity(intent);
						mPref.edit().putBoolean("help", true)
								.commit();
					} else {
						intent = new Intent(LoadingActivity.this,
								MainFrameActivity.class);
						startActivity(intent);
					}
					finish();
				} else {
					// On failure the activity stays on the loading screen; nothing else is done.
					LogUtil.w(TAG, "无法正常loading加载数据");
				}
				break;
			case MSG_DELAY:// 特别延迟处理
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();

		// Paired with onStartSession in onResume so each visible period is one analytics session.
		NdAnalytics.onStopSession(this);
	}

	@Override
	protected void onResume() {
		LogUtil.d(TAG, "onResume");
		super.onResume();

		NdAnalytics.onStartSession(this);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean flag = false;
		// Only the DOWN event of the back key is consumed to show the exit dialog; its UP event
		// and all other keys go to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				showDialog(EXIT_CONFIRM_DIALOG);
				flag = true;
				break;
			}
		}
		return flag ? flag : super.dispatchKeyEvent(event);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case EXIT_CONFIRM_DIALOG:

			// Not cancelable, so the dialog closes only through one of its two buttons.
			dialog = new AlertDialog.Builder(this)
					.setInverseBackgroundForced(true).setIcon(R.drawable.icon)
					.setTitle(R.string.app_name)
					.setMessage(R.string.common_exit_confirm)
					.setCancelable(false)
					.setPositiveButton(R.string.common_button_confirm,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									exit();
								}
							})
					.setNegativeButton(R.string.common_button_cancel,
							new DialogInterface.OnClickListener() {

								// Cancel does nothing beyond the dialog's own dismissal, leaving
								// loading in progress.
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Returns true only when MainFrameActivity has been started here, telling onCreate to finish
	 * immediately.
	 */
	private boolean checkVideoId() {
		Bundle bundle = this.getIntent().getExtras();

		boolean hasId = false;
		if (bundle != null) {
			String videoId = bundle.getString("videoId");
			String hotkey = bundle.getString("hotkey");
			String linkUrl = bundle.getString("linkUrl");

			// Copied even when null, so each launch with extras overwrites values left from an
			// earlier launch; MainFrameActivity reads them in checkVideoDetail.
			PlayerWidgetBean.videoId = videoId;
			PlayerWidgetBean.hotKey = hotkey;
			PlayerWidgetBean.linkUrl = linkUrl;

			// hand over to the main frame only if an id, hot key or link was passed and it can be resolved
			final Intent intent2 = new Intent();
			// The explicit component is used only to check that MainFrameActivity can be resolved
			// before handing over.
			intent2.setClassName("com.nd.android.player",
					"com.nd.android.player.activity.MainFrameActivity");
			if ((videoId != null || hotkey != null || linkUrl != null)
					&& getPackageManager().resolveActivity(intent2, 0) != null) {
				((PlayerApplication) getApplication()).initService();
				Intent intent = new Intent(LoadingActivity.this, MainFrameActivity.class);
				startActivity(intent);
				hasId = true;
			}
		}

		return hasId;
	}

	private void exit() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Removes the notification posted under the app_name id, then finishes and terminates the
		// application.
		nm.cancel(R.string.app_name);

		finish();

		getApplication().onTerminate();
	}
}
