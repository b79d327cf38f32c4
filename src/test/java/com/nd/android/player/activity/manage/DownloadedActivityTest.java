/*
 * Builds an album folder under ORDERVIDEO_PATH with two episode files, a cover and an album info
 * file, plus one download task for the same album. It then walks the downloaded screen, checking
 * the album row, the info screen, the episode list and the player intent. Next it deletes one
 * episode, and finally deletes the whole album, which must show the pending-task warning and
 * remove both the folder and the task.
 */
package com.nd.android.player.activity.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.player.AppDriver;
import com.nd.android.player.R;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.player.VideoPlayerActivity;
import com.nd.android.player.bean.Album;
import com.nd.android.player.bean.ItemType;
import com.nd.android.player.download.FileFetchUtil;
import com.nd.android.player.service.CommonDownloadService;
import com.nd.android.player.xmlutil.XMLParse;

@RunWith(ServerTestRunner.class)
public class DownloadedActivityTest {

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void albumsInVlistShowOpenPlayAndDeleteWithTheirInfo() throws Exception {
		File dir = new File(SystemConst.ORDERVIDEO_PATH + "云上花园");
		dir.mkdirs();
		// Episode files follow the name_resId.mp4 pattern and each holds 2048 zero bytes.
		for (String name : new String[] { "云上花园 第1集_3031.mp4", "云上花园 第2集_3032.mp4" })
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				out.write(new byte[2048]);
			}
		// The cover is named after the album; a small 8 by 8 JPEG is enough to give the row a
		// drawable.
		try (FileOutputStream out = new FileOutputStream(new File(dir, "云上花园.jpg"))) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Album info = new Album();
		info.setAlbumName("云上花园");
		// Type 3 must appear as the variety-show label on the info screen.
		info.setType(3);
		info.setShowingTime("2020-08-08");
		info.setDirector("林木");
		info.setActor("配音组");
		info.setIntroduce("云朵上的一座花园。");
		assertTrue(XMLParse.writeAlbum(info, dir.getAbsolutePath()));
		// A task with id 3039 under the same album name makes the album count as still downloading
		// when it is deleted.
		FileFetchUtil.createDownloadFileFlagManual(null, ServerTestRunner.base() + "media/303/3031.mp4", ItemType.VIDEO, "3039", "云上花园 第3集.mp4", "云上花园", 32768, "3");

		DownloadedActivity downloaded = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
		assertFalse(text(downloaded, R.id.download_list_size).isEmpty());
		ListView albums = downloaded.findViewById(R.id.order_albumlist_view);
		int pos = 0;
		// Searches for the album by name; if it is missing, the loop runs past the end of the
		// adapter and throws.
		while (!((Album) albums.getAdapter().getItem(pos)).getAlbumName().equals("云上花园"))
			pos++;
		android.view.View row = albums.getAdapter().getView(pos, null, albums);
		// Two videos are expected, which are the two episode files alone.
		assertEquals(downloaded.getString(R.string.order_label_videoNum, 2), ((TextView) row.findViewById(R.id.order_count)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.order_cover_icon)).getDrawable());
		assertEquals(R.drawable.album_notplay, shadowOf(((ImageView) row.findViewById(R.id.order_album_watch)).getDrawable()).getCreatedFromResId());

		row.findViewById(R.id.order_cover_icon).performClick(); // 专辑信息
		// Each screen is built from the intent the previous one started, since Robolectric does
		// not launch it.
		AlbumInfoActivity infoScreen = Robolectric.buildActivity(AlbumInfoActivity.class, shadowOf(downloaded).getNextStartedActivity()).setup().get();
		assertEquals("云上花园", text(infoScreen, R.id.display_name));
		assertEquals(infoScreen.getString(R.string.order_label_albumInfo_albumType, infoScreen.getString(R.string.order_label_albumType_varietyShow)), text(infoScreen, R.id.album_type));
		assertEquals(infoScreen.getString(R.string.order_label_albumInfo_director, "林木"), text(infoScreen, R.id.director_name));
		assertEquals("云朵上的一座花园。", text(infoScreen, R.id.album_content));

		albums.performItemClick(null, pos, pos); // 专辑里的视频
		DownloadedDetailActivity detail = Robolectric.buildActivity(DownloadedDetailActivity.class, shadowOf(downloaded).getNextStartedActivity()).setup().get();
		// Both counts are 2 for the two episodes; after the delete below, both are 1.
		assertEquals(detail.getString(R.string.order_label_videoList_videoNum, 2, 2), text(detail, R.id.order_video_space_info));
		ListView videos = detail.findViewById(R.id.videoListView);
		videos.performItemClick(null, 1, 1);
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(2, play.getParcelableArrayListExtra("PLAYLIST").size());
		// Clicking position 1 passes the whole two-item playlist with CHOOSE set to that position.
		assertEquals(1, play.getIntExtra("CHOOSE", -1));
		assertEquals("云上花园", play.getStringExtra("ALBUM_NAME"));

		videos.getOnItemLongClickListener().onItemLongClick(videos, null, 0, 0); // 删除第1集
		// Menu item 2 picks delete and the positive button confirms it. The file is removed in the
		// background, so its absence is polled.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.waitFor(() -> !new File(dir, "云上花园 第1集_3031.mp4").exists()));
		assertEquals(detail.getString(R.string.order_label_videoList_videoNum, 1, 1), text(detail, R.id.order_video_space_info));

		albums.getOnItemLongClickListener().onItemLongClick(albums, null, pos, pos); // 删除专辑：还有下载任务，先提示
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// Because a task is still pending, the confirm dialog carries the downloading-album tip.
		// Confirming removes the folder and task 3039.
		assertEquals(downloaded.getString(R.string.order_label_deleteDownloadingAlbumTip), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.waitFor(() -> !dir.exists()));
		assertEquals(null, CommonDownloadService.getFileFetchBeanByResId("3039"));
	}
}
