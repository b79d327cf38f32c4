/*
 * Tests the main frame's start-up update check against the local server. start launches
 * MainFrameActivity on menu 4 and waits for a marker AsyncTask, so work queued earlier has
 * finished. Each test then reads the next started activity and the notification count to tell
 * whether the update dialog, a status-bar notice or nothing was produced. One test checks that a
 * localVideo intent switches the hosted activity.
 */
package com.nd.android.player.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.nd.android.player.AppDriver;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.activity.dialog.SoftUpdateDialog;
import com.nd.android.player.activity.manage.ManageActivity;

/** 主界面启动时的静默升级检查 */
@RunWith(ServerTestRunner.class)
public class MainFrameActivityTest {

	/** 启动主界面（“更多”页，不载入首页），等到此前排队的后台任务（含升级检查）都已交回主线程 */
	static MainFrameActivity start() throws Exception {
		MainFrameActivity frame = AppDriver.launch(MainFrameActivity.class, new Intent().putExtra("MENU", 4));
		// AsyncTask.execute runs tasks one at a time in submission order, so once this empty task
		// is FINISHED, the tasks queued before it have finished too.
		AsyncTask<Void, Void, Void> after = new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... v) { return null; }
		}.execute();
		assertTrue(AppDriver.waitFor(() -> after.getStatus() == AsyncTask.Status.FINISHED));
		return frame;
	}

	@Test
	public void newerVersionShowsUpdateDialogOncePerVersion() throws Exception {
		Intent shown = shadowOf(start()).getNextStartedActivity();
		assertEquals(SoftUpdateDialog.class.getName(), shown.getComponent().getClassName());
		assertEquals("2.30", shown.getStringExtra("new_version")); // catalog.xml 的 <update>，应用为 2.20
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The first start for a version shows only the dialog, with no notification.
		assertEquals(0, shadowOf(nm).size());
		// 同一版本再次启动：不再弹出，只在状态栏提示
		assertNull(shadowOf(start()).getNextStartedActivity());
		assertEquals(1, shadowOf(nm).size());
	}

	@Test
	public void noNewerVersionShowsNothing() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Setting the installed version to the server's 2.30 leaves no newer version to offer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.30";
		MainFrameActivity frame = start();
		assertNull(shadowOf(frame).getNextStartedActivity());
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void aNewIntentAskingForLocalVideoOpensTheManageTab() throws Exception {
		MainFrameActivity frame = start();
		// Called directly on the live activity, as the system would for an intent delivered to a
		// running instance.
		frame.onNewIntent(new Intent().putExtra("param", "localVideo"));
		// The frame's LocalActivityManager hosts the tab activities, and its current one must now
		// be ManageActivity.
		assertEquals(ManageActivity.class, frame.getLocalActivityManager().getCurrentActivity().getClass());
	}
}
