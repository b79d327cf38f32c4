package com.nd.android.player.activity.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.android.player.AppDriver;
import com.nd.android.player.R;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.SystemConst;
import com.nd.android.player.service.SharePeer;
import com.nd.android.player.service.WifiShareService;
import com.nd.android.player.wifishare.ipmsg.IPMAddress;

@RunWith(ServerTestRunner.class)
public class ShareReceiveDialogTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private SharePeer peer;
	private final List<String> members = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		peer = new SharePeer("PeerPhone");
		WifiShareService.startIPMsg();
		assertTrue(AppDriver.waitFor(() -> listed("PeerPhone")));
	}

	@After
	public void tearDown() throws Exception {
		peer.close();
		for (String name : new String[] { "share-recv-a.mp4", "share-recv-b.mp4", "share-recv-c.mp4" })
			new File(SystemConst.LOCALVIDEO_PATH, name).delete();
	}

	private boolean listed(String user) {
		WifiShareService.getEventMembers(members);
		return members.contains(user);
	}

	/** 对方像 WifiShareService.ipmsgSendFile 那样发出文件消息，返回服务打开的接收对话框 */
	private ShareReceiveDialog offer(File f, int size) throws Exception {
		String serial = peer.ipmsg.getSerial();
		peer.ipmsg.addFileSend(Long.toHexString(Long.parseLong(serial)), f);
		String msg = "\0" + "0:" + f.getName() + ":" + f.getParent() + ":0" + Integer.toHexString(size) + ":"
				+ Long.toHexString(f.lastModified()) + ":1:\u0007";
		peer.ipmsg.sendMsg(new IPMAddress[] { new IPMAddress("127.0.0.1", peer.servicePort) }, msg, 0x200000L, serial);
		assertTrue(AppDriver.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		// 像系统那样经 Parcel 递交（事件随 Bundle 序列化）
		Parcel parcel = Parcel.obtain();
		shadowOf(app).getNextStartedActivity().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent intent = Intent.CREATOR.createFromParcel(parcel);
		ShareReceiveDialog dialog = Robolectric.buildActivity(ShareReceiveDialog.class, intent).setup().get();
		assertEquals("PeerPhone正在向您发送" + f.getName() + "的视频文件，是否接收?",
				((TextView) dialog.findViewById(R.id.update_content)).getText().toString());
		return dialog;
	}

	private List<Notification> notes() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private String percent() {
		List<Notification> n = notes();
		if (n.size() != 1 || n.get(0).contentView == null)
			return null;
		return ((TextView) n.get(0).contentView.apply(app, new FrameLayout(app)).findViewById(R.id.percent)).getText().toString();
	}

	@Test
	public void acceptedOfferIsDownloadedIntoVideoWithProgressAndDoneWhileACancelledOneIsDropped() throws Exception {
		File dir = Files.createTempDirectory("peer").toFile();
		File a = new File(dir, "share-recv-a.mp4");
		Files.write(a.toPath(), new byte[100]);
		ShareReceiveDialog first = offer(a, 100);
		first.findViewById(R.id.btn_cancel).performClick();
		assertTrue(first.isFinishing());

		// 对方提供的是一个管道，测试分两半写入，中途看进度通知
		File b = new File(dir, "share-recv-b.mp4");
		assertEquals(0, new ProcessBuilder("mkfifo", b.getPath()).start().waitFor());
		byte[] data = new byte[6000];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 13);
		ShareReceiveDialog second = offer(b, data.length);
		try (RandomAccessFile pipe = new RandomAccessFile(b, "rw")) {
			second.findViewById(R.id.btn_update).performClick();
			assertTrue(second.isFinishing());
			pipe.write(data, 0, 3000);
			assertTrue(AppDriver.waitFor(() -> "50%".equals(percent())));
			pipe.write(data, 3000, 3000);
		}
		assertTrue(AppDriver.waitFor(() -> notes().size() == 1 && notes().get(0).icon == android.R.drawable.stat_sys_download_done));
		assertEquals("share-recv-b.mp4", shadowOf(notes().get(0)).getContentTitle());
		assertArrayEquals(data, Files.readAllBytes(new File(SystemConst.LOCALVIDEO_PATH, "share-recv-b.mp4").toPath()));
		assertFalse(new File(SystemConst.LOCALVIDEO_PATH, "share-recv-a.mp4").exists());
	}

	@Test
	public void offerFromAPeerThatLeftEndsInTheFailedNotification() throws Exception {
		ShareReceiveDialog dialog = offer(new File(System.getProperty("java.io.tmpdir"), "share-recv-c.mp4"), 100);
		peer.ipmsg.exit();
		assertTrue(AppDriver.waitFor(() -> !listed("PeerPhone"))); // 下线的设备离开列表
		dialog.findViewById(R.id.btn_update).performClick();
		assertTrue(AppDriver.waitFor(() -> notes().size() == 1 && notes().get(0).icon != android.R.drawable.stat_sys_download));
		assertEquals(android.R.drawable.stat_notify_error, notes().get(0).icon);
		assertEquals("share-recv-c.mp4", shadowOf(notes().get(0)).getContentTitle());
	}
}
