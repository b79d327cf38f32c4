/*
 * Runs CommonDownloadService against the HTTP server from ServerTestRunner and against loopback
 * sockets that the tests open. Each test builds the service with Robolectric, queues tasks through
 * FileFetchUtil or the saved download list, and polls with AppDriver.waitFor because downloads run
 * on their own threads. Tasks stay in the service's static lookup by ResId across tests, so
 * several tests take theirs out with removeDownloadingFileFetch when done.
 */
package com.nd.android.player.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nd.android.player.AppDriver;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.SystemConst;
import com.nd.android.player.bean.ItemType;
import com.nd.android.player.bean.URLItem;
import com.nd.android.player.download.FileFetch;
import com.nd.android.player.download.FileFetchUtil;

@RunWith(ServerTestRunner.class)
public class CommonDownloadServiceTest {

	/**
	 * Queues a video, a zip and a task for a path the server does not have, then checks each
	 * outcome after the downloads finish in the background.
	 */
	@Test
	public void aQueuedVideoIsDownloadedIntoItsAlbumFolderAndReported() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<CommonDownloadService> service = Robolectric.buildService(CommonDownloadService.class, new Intent()).create().startCommand(0, 1);
		try {
			String url = ServerTestRunner.base() + "media/203/2031.mp4";
			URLItem item = new URLItem("远航 第1集.mp4", "2031", "49152", url, "远航", ItemType.VIDEO, "203", "1", ".mp4", "2");
			// The first request returns -1 here, and the task is written as XML to the download
			// list file, which is then searched for its ResId element.
			assertEquals(-1, FileFetchUtil.downloadFileWeb(app, item));
			assertTrue(new String(Files.readAllBytes(new File(SystemConst.DOWNLOADLIST_PATH).toPath()), "UTF-8").contains("<ResId>2031</ResId>"));

			URLItem zip = new URLItem("山海之间 第1集.zip", "z2011", "0", ServerTestRunner.base() + "media/201/2011.zip", "山海之间", ItemType.VIDEO, "201", "1", ".zip", "2");
			assertEquals(-1, FileFetchUtil.downloadFileWeb(app, zip)); // 网盘的 zip：下完解压到专辑目录
			// Its return value is not checked; the outcome shows later as its final state and a
			// notification.
			FileFetchUtil.downloadFileWeb(app, new URLItem("丢失.mp4", "x404", "1", ServerTestRunner.base() + "media/999/9.mp4", "远航", ItemType.VIDEO, "203", "1", ".mp4", "2"));
			File unzipped = new File(SystemConst.ORDERVIDEO_PATH + "山海之间/山海之间 第1集.mp4");
			com.nd.android.player.server.StandInServer server = ServerTestRunner.server();
			// The final name puts _ResId before the extension: 远航 第1集.mp4 with id 2031 becomes 远航
			// 第1集_2031.mp4.
			File done = new File(SystemConst.ORDERVIDEO_PATH + "远航/远航 第1集_2031.mp4");
			// Completion is seen from both the full 49152 bytes on disk and a downfinish record at
			// the server ending in a tab and the ResId.
			assertTrue(AppDriver.waitFor(() -> done.length() == 49152 && server.records("downfinish").stream().anyMatch(r -> r.endsWith("\t2031"))));
			assertEquals(null, CommonDownloadService.getFileFetchBeanByResId("2031"));
			assertTrue(AppDriver.waitFor(() -> unzipped.length() == 65536 && !java.util.Arrays.toString(unzipped.getParentFile().list()).contains(".zip"))); // 解压后删掉 zip
			assertTrue(!new File(SystemConst.ORDERVIDEO_PATH + "远航/远航 第1集_2031.dat").exists());
			assertTrue(AppDriver.waitFor(() -> CommonDownloadService.getFileFetchBeanByResId("x404").getFinalState() == 59)); // 取不到：停止并通知
			// The ticker joins the album, the resource name without .mp4 and the stop_download
			// string, so 远航 and 丢失.mp4 give 远航 丢失.
			assertEquals("远航 丢失" + app.getString(com.nd.android.player.R.string.stop_download), shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).tickerText.toString());
			// The stopped task stays in the lookup until removed, so it is taken out before the
			// next request and before later tests.
			CommonDownloadService.removeDownloadingFileFetch(CommonDownloadService.getFileFetchBeanByResId("x404"));
			assertEquals(999, FileFetchUtil.downloadFileWeb(app, item)); // 已下载：询问播放或重新下载
		} finally {
			service.destroy();
		}
	}

	/**
	 * A task saved to the download list before the service exists, plus a zero-filled partial
	 * file, must be picked up on start and completed by fetching only the bytes after that part.
	 */
	@Test
	public void theQueueIsRestoredAfterARestartAndResumesFromThePartDownloaded() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String url = ServerTestRunner.base() + "media/403/4031.mp4";
		FileFetchUtil.createDownloadFileFlagManual(app, url, ItemType.VIDEO, "4031", "旅行日记 第1期.mp4", "旅行日记", 49152, "4");
		byte[] full;
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			full = in.readAllBytes();
		}
		File part = new File(SystemConst.ORDERVIDEO_PATH + "旅行日记/旅行日记 第1期_4031.mp4.unfinished");
		Files.write(part.toPath(), new byte[20000]); // 上次停下时已下载的部分（内容为零：续传只取其后的字节）
		// With download_finish_tip set to 1, the test expects a 1000 ms vibration when the
		// download completes.
		app.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE).edit().putInt("download_finish_tip", 1).commit();

		ServiceController<CommonDownloadService> service = Robolectric.buildService(CommonDownloadService.class, new Intent()).create().startCommand(0, 1);
		try {
			File done = new File(SystemConst.ORDERVIDEO_PATH + "旅行日记/旅行日记 第1期_4031.mp4");
			assertTrue(AppDriver.waitFor(() -> done.exists()));
			byte[] got = Files.readAllBytes(done.toPath());
			assertEquals(full.length, got.length);
			// Bytes from offset 20000 onward match the server, while byte 19999 is still the zero
			// written above. This shows the transfer resumed at 20000 instead of starting over.
			assertTrue(java.util.Arrays.equals(java.util.Arrays.copyOfRange(full, 20000, full.length), java.util.Arrays.copyOfRange(got, 20000, got.length)));
			assertEquals(0, got[19999]);
			assertEquals(1000, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		} finally {
			service.destroy();
		}
	}

	/**
	 * Both names contain &, which must survive being written to the download list file and read
	 * back when the service restarts.
	 */
	@Test
	public void aQueuedTaskWithAnAmpersandInItsNameIsStillListedAfterARestart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		FileFetchUtil.createDownloadFileFlagManual(app, ServerTestRunner.base() + "media/999/amp.mp4", ItemType.VIDEO, "amp1", "Tom & Jerry 第1集.mp4", "猫和老鼠 Tom & Jerry", 100, "1");
		ServiceController<CommonDownloadService> service = Robolectric.buildService(CommonDownloadService.class, new Intent()).create().startCommand(0, 1); // 重启：从下载列表文件读回任务
		FileFetch fetch = CommonDownloadService.getFileFetchBeanByResId("amp1");
		try {
			assertTrue("download list lost after restart: " + new String(Files.readAllBytes(new File(SystemConst.DOWNLOADLIST_PATH).toPath()), "UTF-8"), fetch != null);
			assertEquals("猫和老鼠 Tom & Jerry", fetch.getFetchInfo().getCname());
			// The resource name comes back without the .mp4 given at creation.
			assertEquals("Tom & Jerry 第1集", fetch.getFetchInfo().getResName());
		} finally {
			service.destroy();
			// fetch is null when the lookup failed, so the removal is guarded.
			if (fetch != null)
				CommonDownloadService.removeDownloadingFileFetch(fetch);
		}
	}

	/**
	 * Counts receivers for the status-change action: a second startCommand on the running service
	 * must not register another, and destroy must remove the one it added.
	 */
	@Test
	public void startingTheServiceAgainWhileItRunsListensForDownloadChangesOnlyOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent change = new Intent("com.nd.android.player.DOWNLOAD_STATUS_CHANGE");
		int before = shadowOf(app).getReceiversForIntent(change).size();
		ServiceController<CommonDownloadService> service = Robolectric.buildService(CommonDownloadService.class, new Intent()).create().startCommand(0, 1);
		try {
			service.startCommand(0, 2); // 每次启动程序都会再 startService
			assertEquals(before + 1, shadowOf(app).getReceiversForIntent(change).size());
		} finally {
			service.destroy();
		}
		assertEquals(before, shadowOf(app).getReceiversForIntent(change).size()); // 停止后不留下接收器
	}

	/**
	 * A loopback server streams without end, so the download cannot finish by itself and can be
	 * paused mid-transfer.
	 */
	@Test
	public void aTaskPausedWhileWaitingDownloadsWhenStartedAgainAndPausedWhileRunningStaysPaused() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		try (java.net.ServerSocket pump = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress())) { // 不停地送数据
			new Thread(() -> {
				try (java.net.Socket s = pump.accept(); java.io.OutputStream out = s.getOutputStream()) {
					out.write("HTTP/1.1 200 OK\r\nContent-Length: 500000000\r\n\r\n".getBytes());
					byte[] big = new byte[1 << 20];
					// Writes until the client drops the socket; the IOException that follows ends
					// the thread quietly.
					while (true)
						out.write(big);
				} catch (java.io.IOException e) {
				}
			}).start();
			ServiceController<CommonDownloadService> service = Robolectric.buildService(CommonDownloadService.class, new Intent()).create().startCommand(0, 1);
			FileFetchUtil.createDownloadFileFlagManual(app, "http://127.0.0.1:" + pump.getLocalPort() + "/p.mp4", ItemType.VIDEO, "p1", "p1.mp4", "快", 500000000, "1");
			FileFetch waiting = CommonDownloadService.getFileFetchBeanByResId("p1");
			CommonDownloadService.startDownload(waiting);
			waiting.stopDownload(); // 排队时暂停，再开始：照常下载
			CommonDownloadService.startDownload(waiting);
			FileFetch fetch = CommonDownloadService.getFileFetchBeanByResId("p1");
			// Waits for some bytes to arrive, so the pause below hits a running transfer rather
			// than a queued one.
			assertTrue(AppDriver.waitFor(() -> fetch.getFetchInfo().getLoadingSize() > 0));
			fetch.stopDownload(); // 下载中暂停：线程结束后仍显示暂停
			// join gives the download thread up to 10 s to end, so the state is read after it
			// stops.
			fetch.join(10000);
			assertEquals(51, fetch.getFinalState());
			service.destroy();
			CommonDownloadService.removeDownloadingFileFetch(fetch);
		}
	}

	/**
	 * Four tasks point at a server that accepts connections and never replies, so none can finish;
	 * after two watcher rounds, exactly three must be in a downloading state.
	 */
	@Test
	public void atMostThreeTasksDownloadAtOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int[] rounds = { 0 };
		android.os.Handler watcher = new android.os.Handler(android.os.Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				rounds[0]++;
			}
		};
		CommonDownloadService.registeDownloadListener(watcher);
		try (java.net.ServerSocket silent = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress())) { // 连上后不回答
			ServiceController<CommonDownloadService> service = Robolectric.buildService(CommonDownloadService.class, new Intent()).create().startCommand(0, 1);
			String[] ids = { "m1", "m2", "m3", "m4" };
			for (String id : ids)
				FileFetchUtil.createDownloadFileFlagImmediately(app, "http://127.0.0.1:" + silent.getLocalPort() + "/" + id + ".mp4", ItemType.VIDEO, id, id + ".mp4", "慢", 100, "1");
			assertTrue(AppDriver.waitFor(() -> rounds[0] >= 2)); // 监视线程已走过两轮
			int running = 0;
			for (String id : ids)
				running += FileFetch.isDownloadingStatus(CommonDownloadService.getFileFetchBeanByResId(id).getFinalState()) ? 1 : 0;
			assertEquals(3, running);
			service.destroy();
			for (String id : ids)
				CommonDownloadService.removeDownloadingFileFetch(CommonDownloadService.getFileFetchBeanByResId(id));
		}
	}
}
