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
import com.nd.android.player.download.FileFetchUtil;

@RunWith(ServerTestRunner.class)
public class CommonDownloadServiceTest {

	@Test
	public void aQueuedVideoIsDownloadedIntoItsAlbumFolderAndReported() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<CommonDownloadService> service = Robolectric.buildService(CommonDownloadService.class, new Intent()).create().startCommand(0, 1);
		try {
			String url = ServerTestRunner.base() + "media/203/2031.mp4";
			URLItem item = new URLItem("远航 第1集.mp4", "2031", "49152", url, "远航", ItemType.VIDEO, "203", "1", ".mp4", "2");
			assertEquals(-1, FileFetchUtil.downloadFileWeb(app, item));
			assertTrue(new String(Files.readAllBytes(new File(SystemConst.DOWNLOADLIST_PATH).toPath()), "UTF-8").contains("<ResId>2031</ResId>"));

			com.nd.android.player.server.StandInServer server = ServerTestRunner.server();
			File done = new File(SystemConst.ORDERVIDEO_PATH + "远航/远航 第1集_2031.mp4");
			assertTrue(AppDriver.waitFor(() -> done.length() == 49152 && server.records("downfinish").stream().anyMatch(r -> r.endsWith("\t2031"))));
			assertEquals(null, CommonDownloadService.getFileFetchBeanByResId("2031"));
			assertTrue(!new File(SystemConst.ORDERVIDEO_PATH + "远航/远航 第1集_2031.dat").exists());
			assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).tickerText.toString().contains("远航"));
			assertEquals(999, FileFetchUtil.downloadFileWeb(app, item)); // 已下载：询问播放或重新下载
		} finally {
			service.destroy();
		}
	}
}
