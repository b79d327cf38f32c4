/*
 * Tests shake-to-share. launch() clears the static waiting view, adds an accelerometer to the
 * sensor shadow and builds ShakeShareActivity. move() feeds the activity two readings.
 * shakeAndPickPeer() shakes, waits for the SharePeer named PeerPhone to be listed, clicks it and
 * returns the started intent. ShareLocalVideoActivityTest reuses that intent.
 */
package com.nd.android.player.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nd.android.player.AppDriver;
import com.nd.android.player.R;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.service.SharePeer;
import com.nd.android.player.view.WaitingView;

@RunWith(ServerTestRunner.class)
public class ShakeShareActivityTest {
	/**
	 * Null unless the test made a peer; closed after each test.
	 */
	private SharePeer peer;

	@After
	public void tearDown() throws Exception {
		if (peer != null)
			peer.close();
	}

	static ShakeShareActivity launch() {
		WaitingView.cancelProgress(); // 等待框是静态的，别的测试可能留着
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added before the activity is built, so one exists when the activity
		// asks for it.
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return Robolectric.buildActivity(ShakeShareActivity.class).setup().get();
	}

	/** 两次加速度读数，相隔至少 gap 毫秒（界面按真实时间算），x+y 变化 change */
	static void move(ShakeShareActivity shake, float change, long gap) throws InterruptedException {
		SensorManager sm = (SensorManager) shake.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Baseline reading x=0, y=9.8; the second reading adds change to x only, so x+y changes by
		// exactly change.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 0, 9.8f, 0 }).build());
		// Wall-clock deadline; with gap 0 both readings are sent at once, which makes any change
		// look fast.
		long t = System.currentTimeMillis() + gap;
		if (gap > 0)
			AppDriver.waitFor(() -> System.currentTimeMillis() > t);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { change, 9.8f, 0 }).build());
	}

	/** 摇一摇后找到回环上的另一台设备，列表里点它进入选视频的界面 */
	static Intent shakeAndPickPeer(SharePeer peer) throws Exception {
		ShakeShareActivity shake = launch();
		move(shake, 12f, 0);
		// The waiting view is up while devices are searched for.
		assertNotNull(WaitingView.showView);
		ListView list = (ListView) shake.findViewById(R.id.dev_list);
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 1));
		// It is gone once the one device is listed.
		assertNull(WaitingView.showView);
		// A fresh row is built to read the device name shown at position 0.
		CheckedTextView row = (CheckedTextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textview);
		assertEquals("PeerPhone", row.getText().toString());
		shadowOf(list).performItemClick(0);
		return shadowOf(shake).getNextStartedActivity();
	}

	@Test
	public void shakeWithWifiOnListsThePeerThatAnswers() throws Exception {
		peer = new SharePeer("PeerPhone");
		Intent pick = shakeAndPickPeer(peer);
		assertEquals(ShareLocalVideoActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("PeerPhone", pick.getStringExtra("user"));
	}

	@Test
	public void shakeWithWifiOffOffersTheSettingsAndAGentleMoveDoesNothing() throws Exception {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is turned off before launch, so a shake must offer the settings instead of
		// searching.
		wm.setWifiEnabled(false);
		ShakeShareActivity shake = launch();
		move(shake, 1.5f, 20); // 1.5/20ms*10000 = 750，不到 800
		// No dialog shows that the gentle move was not taken as a shake.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A change of 12 with no gap counts as a shake.
		move(shake, 12f, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// With Wi-Fi off no search starts, so no waiting view.
		assertNull(WaitingView.showView);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.waitFor(() -> shadowOf(shake).peekNextStartedActivity() != null));
		// The positive button opens the wireless settings.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(shake).getNextStartedActivity().getAction());
	}

	@Test
	public void helpButtonShowsTheHelpImage() {
		ShakeShareActivity shake = launch();
		shake.findViewById(R.id.btn_help).performClick();
		Intent help = shadowOf(shake).getNextStartedActivity();
		ShakeShareHelpActivity page = Robolectric.buildActivity(ShakeShareHelpActivity.class, help).setup().get();
		RelativeLayout bg = (RelativeLayout) page.findViewById(R.id.bg_loading);
		// The help page's background must come from help8.
		assertEquals(R.drawable.help8, shadowOf(bg.getBackground()).getCreatedFromResId());
		assertFalse(page.isFinishing());
	}
}
