/*
 * Sets up process-wide state when the app starts. It fills static device and app fields, prepares
 * the platform session helper, and starts analytics with the numeric app id, the package name as
 * key and the channel id. The static fields act as global state for the rest of the app. init and
 * initService start the download, monitor and Wi-Fi share services; init also starts two
 * background threads when a network is available. One logs out a stored earlier session, and the
 * other registers the user and keeps the returned session id. onTerminate stops the Wi-Fi share
 * service and releases analytics.
 */
package com.nd.android.player;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;

import com.nd.analytics.NdAnalytics;
import com.nd.analytics.NdAnalyticsSettings;
import com.nd.android.player.bean.VideoItem;
import com.nd.android.player.service.CommonDownloadService;
import com.nd.android.player.service.MonitorService;
import com.nd.android.player.service.WifiShareService;
import com.nd.android.player.util.DocumentHelper;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.NdUserSessionInfoNetUtil;
import com.nd.android.player.util.TelephoneUtil;
import com.nd.android.player.util.TheUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * 应用程序类
 * 
 */
public class PlayerApplication extends Application {
	private static final String TAG = "PlayerApplication";
	public static final boolean DEBUG = false;

	public static String firmwareVersion = ""; // 固件版本号
	/**
	 * Default 7 until initConstant replaces it with the device API level.
	 */
	public static int SDK = 7; // SDK 版本
	public static String resolution = ""; // 屏幕的分辨率
	public static int[] resolutionXY = new int[2]; // 屏幕X和Y的分辨率
	/**
	 * Filled by initConstant and passed as the analytics channel, which setChannel rejects when it
	 * is longer than 50 characters.
	 */
	public static String channelid = "";//渠道id号
	public static String versionName = "";
	public static String IMEI = ""; // 手机的IMEI号
	public static String IMSI = "";
	/**
	 * Written from UserStatRunnable's background thread, and only when the response code is "0".
	 */
	public String server_sessionId;

	public static float density = 1.0f;// 手机屏幕的desity

	public static boolean hasReadHistory = false; // 是否已经读取历史记录
	public static long refreshTime = System.currentTimeMillis();
	public static List<VideoItem> historyList = new ArrayList<VideoItem>();
	public static List<String> searchHistoryList = new ArrayList<String>();
	public static int updateFlag = 0;

	public static Uri MEDIA_URL = MediaStore.Video.Media.EXTERNAL_CONTENT_URI; // 默认的保存视频数据的媒体库
	/**
	 * ShowAdRunnable can overwrite this with the numeric "ad" value from the server response.
	 */
	public static int isShowAd = 1;// 是否显示广告，１显示，０不显示
	public static int videoUpdateNum=-1;
	/**
	 * Opened in onCreate; ClearLastLoginRunnable reads it, so that runnable depends on onCreate
	 * having run.
	 */
	protected SharedPreferences pref;
	
	public static long startTime=System.currentTimeMillis();
	
	public static StringBuffer userActionStr = new StringBuffer();//用户行为记录字符串
	
	
	public void onTerminate() {
		stopService(new Intent(this, WifiShareService.class));
		NdAnalytics.release();// 停止统计
		super.onTerminate();
	}

	public void onCreate() {
		super.onCreate();

		// A single catch covers every step, so a failure at one step skips the rest, including
		// analytics setup, and the app keeps running.
		try {
			LogUtil.d(TAG,
					"Application OnCreate enter time: "
							+ new Date(System.currentTimeMillis())
									.toLocaleString());

			pref = getSharedPreferences("SYSTEM_SETTING", MODE_PRIVATE);

			// 关闭log打印
			LogUtil.setDebugEnable(false);
			LogUtil.d(TAG, "Debug status :" + LogUtil.debugEnable);
			LogUtil.d(TAG, "OUTTER_HEAD :" + SystemConst.OUTTER_HEAD);

			// 初始化手机的一些常量信息
			initConstant();
			
			if (TelephoneUtil.isNetworkAvailable(this)
					&& !TelephoneUtil.isWifiEnable(this)) {
				// 判断是否使用移动网络
			}

			// 初始化平台
			initNdCommplatform();

			// 启动统计
			NdAnalyticsSettings settings = new NdAnalyticsSettings();
			// parseInt throws if APP_ID is not numeric; the catch below then skips initialize.
			settings.setAppId(Integer.parseInt(SystemConst.APP_ID));
			settings.setAppKey(SystemConst.PACKAGE_NAME);
			// A channel id longer than 50 characters throws here and likewise skips initialize.
			settings.setChannel(channelid);
			NdAnalytics.initialize(this, settings);


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 启用一些必要的服务
	 * 
	 */
	public void initService() {
		// Starts the same three services as init, without the network-dependent tasks.
		startDownloadService();

		startMonitroService();
		startWifiShareService();
	}

	/**
	 * 启用必要的服务，有网络时清除上次的未退登的登录并发送用户统计
	 * 
	 */
	public void init() {
		startDownloadService();
		startMonitroService();
		startWifiShareService();
		// Both tasks run on their own threads, so init returns right away.
		if (TelephoneUtil.isNetworkAvailable(getApplicationContext())) {
			clearLastLogin();
			sendUserStat();
		}
	}

	private void startMonitroService() {
		// Skipped while MonitorService's static flag says its thread has already started.
		if (!MonitorService.monitorThreadStart) {
			startService(new Intent(this, MonitorService.class));
		}
	}

	/**
	 * 
	 * 获取手机的基本资料参数数据
	 * 
	 */
	private void initConstant() {
		// One try covers every assignment, so an exception leaves that field and all later ones at
		// their defaults.
		try {
			firmwareVersion = TelephoneUtil.getFirmWareVersion();
			SDK = TelephoneUtil.getApiLevel();
			resolution = TelephoneUtil.getScreenResolution(this);
			resolutionXY = TelephoneUtil.getScreenResolutionXY(this);
			channelid = TheUtility.initReaderChannelId(this);
			versionName = TelephoneUtil.getVersionName(this);
			IMEI = TelephoneUtil.getIMEI(this);
			IMSI = TelephoneUtil.getIMSI(this);
			density = TelephoneUtil.getScreenDensity(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 启动Wifi分享服务
	 * 
	 */
	public void startWifiShareService() {
		if (!WifiShareService.isServiceStart) {
			startService(new Intent(this, WifiShareService.class));
		}
	}

	/**
	 * 
	 * 停止Wifi分享服务
	 * 
	 */
	public void stopWifiShareService() {
		stopService(new Intent(this, WifiShareService.class));
	}

	/**
	 * 启动下载服务
	 * 
	 */
	private void startDownloadService() {
		// 启用下载服务
		try {
			startService(new Intent(this, CommonDownloadService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the enclosing application's pref and context, so pref must already be set.
	 */
	public class ClearLastLoginRunnable implements Runnable {

		@Override
		public void run() {
			try {
				String lastSessionId = pref.getString(
						"KEY_LAST_SESSIONID", "");
				// "".endsWith(x) is true only when x is empty. The default "" therefore counts as
				// no stored session, while "abc" makes the check false and leads to a logout.
				if ("".endsWith(lastSessionId)) {
					LogUtil.d(TAG, "lastSessionId is not exist");
				} else {
					LogUtil.d(TAG, "lastSessionId is exist");
					NdUserSessionInfoNetUtil
							.serverLogoutForLastLogin(getApplicationContext());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void clearLastLogin() {
		new Thread(new ClearLastLoginRunnable()).start();
	}

	/**
	 * 发送登录请求
	 */
	private void sendUserStat() {
		new Thread(new UserStatRunnable()).start();
	}

	/**
	 * 初始始话Nd平台
	 * 
	 */
	private void initNdCommplatform() {
		NdUserSessionInfoNetUtil.initial(this);
	}

	public class ShowAdRunnable implements Runnable {

		@Override
		public void run() {
			try {
				// Lowers the thread priority so the network call does not compete with the UI
				// thread.
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				String xmlResponde = HttpRemoteRequest.sendRequest(
						getApplicationContext(), SystemConst.SHOWAD_URL);
				// A null or empty response leaves isShowAd unchanged.
				if (xmlResponde == null || xmlResponde.equals(""))
					return;

				String code = DocumentHelper.getXMLValueByTag(xmlResponde,
						"code");
				// Only code "0" updates the flag; a non-numeric "ad" value throws, is caught, and
				// leaves the flag as it was.
				if (code.equals("0")) {
					isShowAd = Integer.parseInt(DocumentHelper
							.getXMLValueByTag(xmlResponde, "ad"));
					LogUtil.d(TAG, "ShowAdRunnable succeed :" + isShowAd);
				} else {
					LogUtil.d(TAG, "ShowAdRunnable faild :"
							+ new Date(System.currentTimeMillis())
									.toLocaleString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	public class UserStatRunnable implements Runnable {

		@Override
		public void run() {
			try {
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				String xmlResponde = HttpRemoteRequest.sendRequest(
						getApplicationContext(),
						TheUtility.getRegisterEntryUrl());
				// A null or empty response returns without changing server_sessionId.
				if (xmlResponde == null || xmlResponde.equals(""))
					return;

				String code = DocumentHelper.getXMLValueByTag(xmlResponde,
						"code");
				// Only code "0" stores a session id; any other code is just logged.
				if (code.equals("0")) {
					LogUtil.d(TAG, "userstat succeed :"
							+ new Date(System.currentTimeMillis())
									.toLocaleString());
					server_sessionId = DocumentHelper.getXMLValueByTag(
							xmlResponde, "sessionid");
				} else {
					LogUtil.d(TAG, "userstat faild :"
							+ new Date(System.currentTimeMillis())
									.toLocaleString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}
