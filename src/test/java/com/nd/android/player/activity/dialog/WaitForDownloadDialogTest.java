/*
 * Registers one queued video task, sets its sizes by hand, and opens the dialog through an intent
 * that carries its name, resource id and URL. It checks the status, name and progress the dialog
 * shows, then checks that the stop button ends the task and closes the dialog. The task is removed
 * at the end so the shared download service keeps nothing for later tests.
 */
package com.nd.android.player.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.player.AppDriver;
import com.nd.android.player.R;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.bean.ItemType;
import com.nd.android.player.download.FileFetch;
import com.nd.android.player.download.FileFetchUtil;
import com.nd.android.player.service.CommonDownloadService;

@RunWith(ServerTestRunner.class)
public class WaitForDownloadDialogTest {

	@Test
	public void showsTheTaskProgressAndItsStopButtonStopsIt() throws Exception {
		FileFetchUtil.createDownloadFileFlagManual(null, ServerTestRunner.base() + "media/302/3021.mp4", ItemType.VIDEO, "3021", "机器人阿布 第1集.mp4", "机器人阿布", 32768, "3");
		FileFetch fetch = CommonDownloadService.getFileFetchBeanByResId("3021");
		CommonDownloadService.startDownload(fetch); // 排队等待
		// Sizes are set after startDownload, so the dialog reads 8192 of 32768 bytes, which is the
		// 25 percent progress checked below.
		fetch.getFetchInfo().setFileSize(32768);
		fetch.getFetchInfo().setLoadingSize(8192);

		Intent host = new Intent().putExtra("NAME", "机器人阿布 第1集").putExtra("RES_ID", "3021").putExtra("URL", fetch.getFetchInfo().getUrl());
		WaitForDownloadDialog dialog = Robolectric.buildActivity(WaitForDownloadDialog.class, host).setup().get();
		// The change notice comes after the dialog exists, so the dialog receives the task's
		// state. The status is polled because the update is not applied at once.
		CommonDownloadService.notifyDownloadChange();
		TextView status = dialog.findViewById(R.id.download_status);
		assertTrue(AppDriver.waitFor(() -> status.getText().toString().equals(dialog.getString(R.string.download_status_ready))));
		assertEquals("机器人阿布 第1集", ((TextView) dialog.findViewById(R.id.download_name)).getText().toString());
		assertEquals(25, ((ProgressBar) dialog.findViewById(R.id.download_progress_bar)).getProgress());

		assertEquals("停止下载", ((TextView) dialog.findViewById(R.id.stop_download)).getText().toString());
		dialog.findViewById(R.id.stop_download).performClick();
		// After the click the task's final state must be 51, the same value
		// DownloadingActivityTest expects after a pause.
		assertEquals(51, fetch.getFinalState());
		assertTrue(dialog.isFinishing());
		CommonDownloadService.removeDownloadingFileFetch(fetch);
	}
}
