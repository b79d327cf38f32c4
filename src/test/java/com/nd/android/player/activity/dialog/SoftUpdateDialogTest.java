/*
 * Checks the update dialog's three paths. Update with no local file starts the download service,
 * which fetches the APK into ROOT_PATH and then starts an install Intent. Update with the file
 * already present installs at once without the service. Cancel only closes the dialog.
 */
package com.nd.android.player.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.nd.android.player.AppDriver;
import com.nd.android.player.R;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.SystemConst;
import com.nd.android.player.downloadRes.DownloadService;

@RunWith(ServerTestRunner.class)
public class SoftUpdateDialogTest {

	static SoftUpdateDialog open(String url) {
		// The extras feed the title, which shows version "2.30", and the release notes.
		Intent i = new Intent().putExtra("soft_url", url).putExtra("new_version", "2.30").putExtra("content", "1. 新增会员专区");
		return Robolectric.buildActivity(SoftUpdateDialog.class, i).setup().get();
	}

	@Test
	public void updateDownloadsThenInstallsAndCancelCloses() throws Exception {
		String url = ServerTestRunner.base() + "apk/player-update-test.apk";
		File apk = new File(SystemConst.ROOT_PATH + "player-update-test.apk");
		// The file is deleted so the first click takes the download path.
		apk.delete();
		SoftUpdateDialog d = open(url);
		assertEquals(d.getString(R.string.update_label_found_title, "2.30"), ((TextView) d.findViewById(R.id.update_title)).getText().toString());
		d.findViewById(R.id.btn_update).performClick(); // 下载新版本
		assertTrue(d.isFinishing());
		Application app = RuntimeEnvironment.getApplication();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
		// Robolectric only records service starts, so the service is built and started by hand
		// with the captured Intent.
		Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
		// Polls until the file reaches its full length of 20480 bytes, so the install check below
		// follows a finished download.
		assertTrue(AppDriver.waitFor(() -> apk.length() == 20480));
		assertTrue(AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null)); // 下载完即安装（通知随之取消）
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

		SoftUpdateDialog again = open(url); // 已下载：直接安装
		again.findViewById(R.id.btn_update).performClick();
		// This install Intent comes from the dialog itself and carries the APK MIME type.
		Intent install = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// No service start is queued, so no second download began.
		assertNull(shadowOf(app).getNextStartedService());

		SoftUpdateDialog third = open(url);
		third.findViewById(R.id.btn_cancel).performClick();
		assertTrue(third.isFinishing());
		// The downloaded file is deleted so the next run starts again on the download path.
		apk.delete();
	}
}
