/*
 * Checks sharing a local video with a peer. Files are written under the local video folder, and
 * the share screen is opened with the intent from ShakeShareActivityTest.shakeAndPickPeer. The
 * list is read through its adapter; a folder is entered and a video picked. The peer's queued
 * offer is then received with RecvFile and compared byte by byte. A second test opens the screen
 * without a chosen device.
 */
package com.nd.android.player.activity.more;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.widget.ListView;

import com.nd.android.player.AppDriver;
import com.nd.android.player.R;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.SystemConst;
import com.nd.android.player.bean.VideoItem;
import com.nd.android.player.service.SharePeer;
import com.nd.android.player.wifishare.ipmsg.IPMEvent;
import com.nd.android.player.wifishare.ipmsg.RecvFile;

@RunWith(ServerTestRunner.class)
public class ShareLocalVideoActivityTest {
	private SharePeer peer;
	private final File root = new File(SystemConst.LOCALVIDEO_PATH);
	/**
	 * A folder with a video, a folder holding only text, a hidden folder, a top-level video and a
	 * top-level text file; only share-dir and share-clip.mp4 should be listed.
	 */
	private final String[] made = { "share-dir/inner.mp4", "share-nothing/notes.txt", ".share-hidden/x.mp4", "share-clip.mp4", "share-notes.txt" };

	@After
	public void tearDown() throws Exception {
		if (peer != null)
			peer.close();
		for (String m : made) {
			new File(root, m).delete();
			if (m.contains("/"))
				new File(root, m).getParentFile().delete();
		}
	}

	private static Map<String, VideoItem> shown(ListView list) {
		// Keyed by file name, so rows with the same name collapse into one.
		Map<String, VideoItem> items = new HashMap<String, VideoItem>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			VideoItem v = (VideoItem) list.getAdapter().getItem(i);
			items.put(v.getFileName(), v);
		}
		return items;
	}

	private static void click(ListView list, String name) {
		// Every row with the name is clicked.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((VideoItem) list.getAdapter().getItem(i)).getFileName().equals(name))
				shadowOf(list).performItemClick(i);
	}

	@Test
	public void pickedVideoIsOfferedToTheChosenDeviceWhichFetchesItsBytes() throws Exception {
		byte[] data = new byte[3000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 7);
		for (String m : made) {
			new File(root, m).getParentFile().mkdirs();
			// inner.mp4 gets the 3000 patterned bytes, every other file 10 zero bytes.
			Files.write(new File(root, m).toPath(), m.equals("share-dir/inner.mp4") ? data : new byte[10]);
		}
		peer = new SharePeer("PeerPhone");
		ShareLocalVideoActivity screen = Robolectric
				.buildActivity(ShareLocalVideoActivity.class, ShakeShareActivityTest.shakeAndPickPeer(peer)).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.other_videolist_view);
		assertTrue(AppDriver.waitFor(() -> shown(list).containsKey("share-dir") && shown(list).containsKey("share-clip.mp4")));
		Map<String, VideoItem> items = shown(list);
		assertEquals(-1, items.get("share-dir").getFileSize()); // 文件夹
		assertEquals(10, items.get("share-clip.mp4").getFileSize());
		// The text-only folder, the text file and the hidden folder must not be listed.
		assertFalse(items.containsKey("share-nothing") || items.containsKey("share-notes.txt") || items.containsKey(".share-hidden"));

		click(list, "share-dir");
		// Inside share-dir only inner.mp4 remains.
		assertTrue(AppDriver.waitFor(() -> shown(list).keySet().equals(Collections.singleton("inner.mp4"))));
		click(list, "inner.mp4");
		// Picking a video closes the screen.
		assertTrue(screen.isFinishing());

		IPMEvent offer = peer.events.poll(5, TimeUnit.SECONDS);
		// Events are polled for up to 5 s each, skipping all but the file offer; null if none came
		// in time.
		while (offer != null && offer.getID() != IPMEvent.RECEIVEFILEMSG_EVENT)
			offer = peer.events.poll(5, TimeUnit.SECONDS);
		assertEquals("inner.mp4", offer.getPack().getFileMsgInfo().get(0).getFileName());
		File got = new File(Files.createTempDirectory("peer").toFile(), "inner.mp4");
		// The peer fetches the offered file into a new temp folder.
		new RecvFile().recv(offer.getPack(), "PeerPhone", "PeerPhone", null, got.getParent());
		// Waits until all 3000 bytes have arrived.
		assertTrue(AppDriver.waitFor(() -> got.length() == data.length));
		assertArrayEquals(data, Files.readAllBytes(got.toPath()));
	}

	@Test
	public void withoutAChosenDeviceItTipsAndCloses() {
		ShareLocalVideoActivity screen = Robolectric.buildActivity(ShareLocalVideoActivity.class).setup().get();
		// Without the device extra the screen tips and closes.
		assertEquals("请先选择目标设备", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}
}
