/*
 * Tests MonitorService's push poll and how it starts and stops CommonDownloadService. start()
 * fakes the charging state with a sticky battery broadcast, sets the active network type and free
 * external storage, then creates the service. stop() resets monitorThreadStart and clears
 * SYSTEM_SETTING after each test so settings do not carry over.
 */
package com.nd.android.player.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;

import com.nd.android.player.AppDriver;
import com.nd.android.player.ServerTestRunner;

/** 监视服务：每日推送消息的查询，按设置、充电和 WIFI 开停离线缓存服务 */
@RunWith(ServerTestRunner.class)
public class MonitorServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences setting = app.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);

	/**
	 * plugged is the EXTRA_PLUGGED value, with 0 meaning on battery; wifi picks a Wi-Fi or mobile
	 * network. Storage gets 100000 blocks, all free and available.
	 */
	private MonitorService start(int plugged, boolean wifi) {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		return Robolectric.buildService(MonitorService.class).create().get();
	}

	@After
	public void stop() {
		// Resetting this static flag lets the next created service begin monitoring again; the
		// auto-download test does the same between its own starts.
		MonitorService.monitorThreadStart = false;
		setting.edit().clear().commit();
	}

	/**
	 * Push is off but is polled by hand with PushRunnable; with lastpushid 1 the message it gets
	 * counts as new, so the first run posts notification 1000 and saves lastpushid 2.
	 */
	@Test
	public void pushPollNotifiesANewMessageOnlyOnce() throws Exception {
		setting.edit().putBoolean("allowpush", false).putLong("lastpushdate", 1).putInt("lastpushid", 1).commit();
		MonitorService service = start(0, false);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		service.new PushRunnable().run();
		Notification n = shadowOf(nm).getNotification(1000);
		assertNotNull(n);
		assertEquals("剧集更新", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(2, setting.getInt("lastpushid", 0));
		nm.cancelAll();
		service.new PushRunnable().run(); // 已看过的消息
		// The second run finds lastpushid 2 and posts nothing.
		assertNull(shadowOf(nm).getNotification(1000));
	}

	/**
	 * With allowautodownload on, charging on Wi-Fi starts the download service, battery alone
	 * stops it, and battery with allowunpower set starts it again.
	 */
	@Test
	public void autoDownloadStartsOnChargingOrWhenAllowedOnBatteryElseStops() throws Exception {
		setting.edit().putBoolean("allowpush", false).putBoolean("allowautodownload", true).commit();
		start(BatteryManager.BATTERY_PLUGGED_AC, true);
		assertTrue(AppDriver.waitFor(() -> {
			Intent i = shadowOf(app).getNextStartedService();
			return i != null && i.getComponent().getClassName().equals(CommonDownloadService.class.getName());
		}));
		MonitorService.monitorThreadStart = false;
		// 只在未读历史、无下载监视时才停（这两个静态量可能被先跑的测试置过）
		com.nd.android.player.PlayerApplication.hasReadHistory = false;
		CommonDownloadService.startWatcher = false;
		start(0, true);
		assertTrue(AppDriver.waitFor(() -> {
			Intent i = shadowOf(app).getNextStoppedService();
			return i != null && i.getComponent().getClassName().equals(CommonDownloadService.class.getName());
		}));
		MonitorService.monitorThreadStart = false;
		setting.edit().putBoolean("allowunpower", true).commit();
		start(0, true);
		assertTrue(AppDriver.waitFor(() -> {
			Intent i = shadowOf(app).getNextStartedService();
			return i != null && i.getComponent().getClassName().equals(CommonDownloadService.class.getName());
		}));
	}
}
