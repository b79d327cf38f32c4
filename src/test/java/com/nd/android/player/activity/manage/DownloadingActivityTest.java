/*
 * Creates three tasks across two albums and checks the downloading screen. The album row groups
 * tasks and counts those waiting, its play icon starts and then pauses the whole album, and
 * deleting an album drops its task and temp file. The test then opens one album's detail screen,
 * reorders its tasks by dragging and saves, starts and deletes one task, and follows the vip icon
 * to the recharge page. The last task is removed so the download service keeps nothing for other
 * tests.
 */
package com.nd.android.player.activity.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.player.AppDriver;
import com.nd.android.player.R;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.more.RechargeActivity;
import com.nd.android.player.bean.ItemType;
import com.nd.android.player.download.FileFetchUtil;
import com.nd.android.player.service.CommonDownloadService;

@RunWith(ServerTestRunner.class)
public class DownloadingActivityTest {

	/**
	 * Finds an album row by building each row view and reading its title; returns -1 when no title
	 * matches.
	 */
	private static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.album_title)).getText().toString().equals(name))
				return i;
		return -1;
	}

	/**
	 * Reads a task's final state from the download service; once the task is gone the lookup gives
	 * null and this throws NullPointerException.
	 */
	private static int state(String resId) {
		return CommonDownloadService.getFileFetchBeanByResId(resId).getFinalState();
	}

	@Test
	public void albumsGroupTheirTasksStartPauseDeleteReorderAndVip() throws Exception {
		String media = ServerTestRunner.base() + "media/";
		FileFetchUtil.createDownloadFileFlagManual(null, media + "202/2021.mp4", ItemType.VIDEO, "2021", "旧城新事 第1集.mp4", "旧城新事", 49152, "2");
		FileFetchUtil.createDownloadFileFlagManual(null, media + "202/2022.mp4", ItemType.VIDEO, "2022", "旧城新事 第2集.mp4", "旧城新事", 49152, "2");
		FileFetchUtil.createDownloadFileFlagManual(null, media + "301/3011.mp4", ItemType.VIDEO, "3011", "星星小镇 第1集.mp4", "星星小镇", 32768, "3");

		DownloadingActivity downloading = Robolectric.buildActivity(DownloadingActivity.class).setup().get();
		ListView albums = downloading.findViewById(R.id.manage_album_listview);
		int old = row(albums, "旧城新事");
		View row = albums.getAdapter().getView(old, null, albums);
		// Both episodes of the album count as waiting.
		assertEquals(downloading.getString(R.string.download_video_wait_count, 2), ((TextView) row.findViewById(R.id.album_wait_download_number)).getText().toString());
		row.findViewById(R.id.play_icon).performClick(); // 整个专辑开始（排队等待）
		assertEquals(0, state("2022"));
		albums.getAdapter().getView(old, null, albums).findViewById(R.id.play_icon).performClick(); // 再点暂停
		// The second click on the album's play icon pauses it, and task 2021 then holds 51.
		assertEquals(51, state("2021"));

		// Long click, menu item 1 and the positive button delete the album; its task leaves the
		// service and its .dat file under ORDERVIDEO_PATH is removed.
		albums.getOnItemLongClickListener().onItemLongClick(albums, null, row(albums, "星星小镇"), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.waitFor(() -> CommonDownloadService.getFileFetchBeanByResId("3011") == null));
		assertFalse(new File(SystemConst.ORDERVIDEO_PATH + "星星小镇/星星小镇 第1集_3011.dat").exists());
		assertEquals(-1, row(albums, "星星小镇"));

		albums.performItemClick(null, row(albums, "旧城新事"), 0);
		Intent open = shadowOf(downloading).getNextStartedActivity();
		DownloadingDetailActivity detail = Robolectric.buildActivity(DownloadingDetailActivity.class, open).setup().get();
		// The sum shows 2 for the album's two remaining tasks.
		assertEquals(detail.getString(R.string.download_task_sum, 2), ((TextView) detail.findViewById(R.id.download_task_sum)).getText().toString());

		detail.findViewById(R.id.top_right).performClick(); // 拖动排序：第2集拖到第1行
		ListView edit = detail.findViewById(R.id.edit_detail_list);
		assertTrue(AppDriver.waitFor(() -> edit.getChildCount() == 2));
		View first = edit.getChildAt(0), second = edit.getChildAt(1);
		long t = SystemClock.uptimeMillis();
		// Press at the middle of row 2, move to 2 px below the top of row 1, then release, with
		// the events 50 ms apart: a drag of about one row upward.
		edit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, second.getTop() + second.getHeight() / 2, 0));
		edit.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, first.getTop() + 2, 0));
		edit.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, first.getTop() + 2, 0));
		// Saving writes the new order to the download list file, where 2022 must now come before
		// 2021.
		detail.findViewById(R.id.common_operate).performClick();
		String list = new String(Files.readAllBytes(new File(SystemConst.DOWNLOADLIST_PATH).toPath()), "UTF-8");
		assertTrue(list.indexOf("<ResId>2022</ResId>") < list.indexOf("<ResId>2021</ResId>"));

		ListView tasks = detail.findViewById(R.id.download_task_listview); // 单个任务：开始，再删除
		// Row 0 now holds episode 2, which shows the pause status before it is started.
		View task = tasks.getAdapter().getView(0, null, tasks);
		assertEquals(detail.getString(R.string.download_status_pause), ((TextView) task.findViewById(R.id.download_status)).getText().toString());
		task.findViewById(R.id.play_icon).performClick();
		assertEquals(0, state("2022"));
		// An item click opens the task menu, and item 1 with confirm deletes the task, leaving
		// one.
		tasks.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.waitFor(() -> tasks.getAdapter().getCount() == 1 && CommonDownloadService.getFileFetchBeanByResId("2022") == null));
		assertEquals(detail.getString(R.string.download_task_sum, 1), ((TextView) detail.findViewById(R.id.download_task_sum)).getText().toString());

		detail.findViewById(R.id.vip_download_icon).performClick(); // 先登录，再进充值页
		// The recharge page opens only after the login step finishes, so the test waits for a
		// started activity instead of checking at once.
		assertTrue(AppDriver.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
		Intent vip = shadowOf(detail).getNextStartedActivity();
		assertEquals(RechargeActivity.class.getName(), vip.getComponent().getClassName());
		// Only the end of the URL is checked.
		assertTrue(vip.getStringExtra("URL").endsWith("iPhoneVideo/VIP.aspx"));
		CommonDownloadService.removeDownloadingFileFetch(CommonDownloadService.getFileFetchBeanByResId("2021")); // 不留给别的测试
	}
}
