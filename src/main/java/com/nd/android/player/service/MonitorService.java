/*
 * Watches charging state, free space, Wi-Fi and stored settings from a background loop started in
 * onCreate, and fetches a push message over HTTP at most about once a day. While every condition
 * holds, the loop starts or stops CommonDownloadService and then sleeps 15 minutes; otherwise it
 * ends. The loop runs while the static monitorThreadStart flag is true, and onDestroy clears that
 * flag. The battery state and the download and push settings are read only once, in onCreate, so
 * changes take effect only when the service is created again. PushRunnable shares lastPushDate and
 * lastPushId with the loop and writes them back to the same preferences.
 */
package com.nd.android.player.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.IBinder;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.SystemConst;
import com.nd.android.player.downloadRes.DownloadNotification;
import com.nd.android.player.util.DocumentHelper;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.TelephoneUtil;
import com.nd.android.player.util.TheUtility;

/**
 * 服务监视宿主的运行状态，如：电量，网络
 */
public class MonitorService extends Service {
	public final static String TAG = "MonitorService";
	private Context mContext;
	public static boolean monitorThreadStart = false;
	/**
	 * Holds EXTRA_PLUGGED from the sticky battery broadcast; 0 means not plugged in, and any
	 * positive value means some power source is connected.
	 */
	protected int batteryStatus; // 电池的充电状况
	private SharedPreferences setting;
	private static final String KEY_LAST_PUSH_DATE = "lastpushdate";
	private static final String KEY_LAST_PUSH_ID = "lastpushid";
	private static String URL_PUSH = new StringBuilder(SystemConst.OUTTER_HEAD)
			.append("services/ConfigService.ashx?act=get_push_message&platform=")
			.append("4").toString();
	/**
	 * Time in milliseconds of the last accepted push; 0 means none has been recorded yet, which
	 * also suppresses the first notification.
	 */
	private long lastPushDate;
	private int lastPushId;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		setting = mContext.getSharedPreferences("SYSTEM_SETTING",
				Context.MODE_PRIVATE);
		monitorThreadStart = true;// 状态监视线程开始
		IntentFilter ifilter;

		ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering a null receiver returns the current sticky battery intent without
		// subscribing to later changes, so batteryStatus is a snapshot taken only here.
		Intent batteryStatusIntent = mContext.registerReceiver(null, ifilter);
		batteryStatus = batteryStatusIntent.getIntExtra(
				BatteryManager.EXTRA_PLUGGED, 0);

		final boolean allowAutoDownload = setting.getBoolean(
				"allowautodownload", false); // 是否在WIFI下自动缓存
		final boolean unpowerAllow = setting.getBoolean("allowunpower", false);
		final boolean allowPush=setting.getBoolean("allowpush", true);
		lastPushDate=setting.getLong(KEY_LAST_PUSH_DATE, 0);
		lastPushId=setting.getInt(KEY_LAST_PUSH_ID, 0);
		Thread thread = new Thread() {
			public void run() {
				while (monitorThreadStart) {
					// 有wifi且剩余空间足够(50M)时才能进行离线缓存
					LogUtil.w("monitorService", "monitor Thead  begin");
					try {
						// With lastPushDate 0 the difference exceeds ONE_DAY on the first pass, so
						// a fresh install requests a push right away; if the server keeps
						// returning the same msgId, lastPushDate is not updated and every pass
						// makes a new request.
						if(System.currentTimeMillis()-lastPushDate>SystemConst.ONE_DAY&&allowPush){
							new Thread(new PushRunnable()).start();
						}
						// 52428800 bytes is 50 MiB. When space, the auto-download setting or Wi-Fi
						// fails, the loop breaks for good and the thread ends; the push check
						// above still runs once before that.
						if (TheUtility
								.hasEnoughSpace(52428800L)
								&& allowAutoDownload
								&& TelephoneUtil.isWifiEnable(mContext)) {
							// 充电状态进入
							LogUtil.w(TAG, "batteryStatus");
							if (batteryStatus > 0) {
								startDownService(mContext);
							} else {
								if (unpowerAllow) {
									startDownService(mContext);
								} else {
									// Without charging and without permission to download
									// unpowered, the download service is stopped only when neither
									// its watcher nor PlayerApplication.hasReadHistory is set.
									if (CommonDownloadService.startWatcher == false
											&& PlayerApplication.hasReadHistory == false) {
										LogUtil.d(
												"monitorService",
												" Stop download service without 充电");
										mContext.stopService(new Intent(
												mContext,
												CommonDownloadService.class));
									}
								}
							}
							// An interrupt during this sleep is swallowed by the catch below and
							// starts the next pass immediately.
							Thread.sleep(1000 * 60 * 15);
						} else {
							break;
						}

					} catch (InterruptedException e) {
						// 被中断时继续下一轮检测
					}

				}
			}
		};
		thread.start();

		LogUtil.w(TAG, "onCreate");
	}

	/**
	 * @param startId
	 *            start Command
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		LogUtil.w(TAG, "onStart");
	}

	/**
	 * @param mContext
	 *            开启视频下载后台服务
	 */
	private void startDownService(final Context mContext) {
		// Does nothing while CommonDownloadService.startWatcher is already true, so repeated
		// passes do not restart it.
		if (CommonDownloadService.startWatcher == false) {
			LogUtil.d("monitorService", " start download service with 充电");
			mContext.startService(new Intent(mContext,
					CommonDownloadService.class));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.w("monitorService", "onDestroy");
		// The monitor thread checks this only at the top of each pass, so it may keep sleeping up
		// to 15 minutes before it exits.
		monitorThreadStart = false;
	};

	public class PushRunnable implements Runnable{
		@Override
		public void run() {
			try {
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
				String xmlResponde = HttpRemoteRequest.sendRequest(
						getApplicationContext(), URL_PUSH);
				if (xmlResponde == null || xmlResponde.equals("")) {
					return;
				}
				String returnXMLCode = DocumentHelper.getXMLValueByTag(
						xmlResponde,
						"resultState");
				final String msgId = DocumentHelper.getXMLValueByTag(
						xmlResponde,
						"msgId");
				// A non-numeric msgId makes parseInt throw, and a missing resultState fails on
				// equals; both end in the catch below with nothing stored.
				if (returnXMLCode
						.equals("0")
						&&lastPushId!=Integer.parseInt(msgId)) {
					final long pushTime = System.currentTimeMillis();
					// The time and id are persisted before the first-run check, so the first
					// response is recorded but not shown, and later passes within a day skip the
					// request.
					final SharedPreferences.Editor editor=setting.edit();
					editor.putLong(KEY_LAST_PUSH_DATE, pushTime);
					editor.putInt(KEY_LAST_PUSH_ID, Integer.parseInt(msgId));
					editor.commit();
					final long previousPushDate = lastPushDate;
					lastPushDate = pushTime;
					lastPushId = Integer.parseInt(msgId);
					if(previousPushDate==0){
						//第一次打开应用不推送
						return;
					}
					final String pushMsg = DocumentHelper.getXMLValueByTag(
							xmlResponde,
							"content");
					final String pushMsgTitle = DocumentHelper.getXMLValueByTag(
							xmlResponde,
							"title");
					final String linkUrl = DocumentHelper.getXMLValueByTag(
							xmlResponde,
							"linkUrl");
					DownloadNotification.makeNotification(
							getApplicationContext(), 1000, pushMsgTitle,pushMsg, linkUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
