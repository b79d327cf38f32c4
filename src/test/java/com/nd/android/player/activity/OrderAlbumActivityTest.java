/*
 * Creates empty video files in two album folders under ORDERVIDEO_PATH, opens OrderAlbumActivity
 * and reads each row's count through the list adapter. It then picks the flush menu item, confirms
 * the dialog and waits until both rows are gone. Finally it checks that the first folder is
 * deleted from disk.
 */
package com.nd.android.player.activity;

import com.nd.android.player.ServerTestRunner;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.player.AppDriver;
import com.nd.android.player.R;
import com.nd.android.player.SystemConst;

@RunWith(ServerTestRunner.class)
public class OrderAlbumActivityTest {

	@Test
	public void listsDownloadedAlbumsAndDeletesAll() throws Exception {
		// Two files in the first folder and one in the second give the counts 2 and 1 checked
		// below.
		for (String v : new String[] { "旧版专辑甲/第1集.mp4", "旧版专辑甲/第2集.mp4", "旧版专辑乙/第1集.mp4" }) {
			File f = new File(SystemConst.ORDERVIDEO_PATH + v);
			f.getParentFile().mkdirs();
			new FileOutputStream(f).close();
		}
		OrderAlbumActivity a = Robolectric.buildActivity(OrderAlbumActivity.class).setup().get();
		ListView list = a.findViewById(R.id.order_albumlist_view);
		assertEquals(a.getString(R.string.order_label_videoNum, 2), rowText(list, "旧版专辑甲"));
		assertEquals(a.getString(R.string.order_label_videoNum, 1), rowText(list, "旧版专辑乙"));

		shadowOf(a).clickMenuItem(R.id.flush); // 菜单：删除所有专辑
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.order_label_clearAlbumTip), shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deletion finishes asynchronously, and each poll rebuilds the rows from the adapter.
		assertTrue(AppDriver.waitFor(() -> rowText(list, "旧版专辑甲") == null && rowText(list, "旧版专辑乙") == null));
		assertFalse(new File(SystemConst.ORDERVIDEO_PATH + "旧版专辑甲").exists());
	}

	/** 列表中名为 name 的专辑行的数目文字，没有该行时为 null */
	private static String rowText(ListView list, String name) {
		// Builds each row fresh with getView instead of reading on-screen children, so rows that
		// were never laid out are still found.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			// Matches on the album name text, and the first matching row wins.
			if (name.equals(((TextView) row.findViewById(R.id.order_albumName)).getText().toString()))
				return ((TextView) row.findViewById(R.id.order_count)).getText().toString();
		}
		return null;
	}
}
