package com.nd.android.player.wifishare.ipmsg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.android.player.wifishare.listener.ProgressListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** 两个 IPMsg 在本机不同端口上互相发现，一方发文件，另一方用 RecvFile 经 TCP 取回 */
public class IPMsgTest {

	private static IPMsg peer(String user, int port, int other, final BlockingQueue<IPMEvent> events) throws Exception {
		IPMsg.PORT = port;
		IPMsg.BROADCAST = new InetSocketAddress[] { new InetSocketAddress("127.0.0.1", other) };
		IPMsg ipmsg = IPMsg.getInstance(user);
		ipmsg.setGroup("91player_android");
		ipmsg.setHost(user + "-host");
		ipmsg.addIPMListener(new IPMListener() {
			public void eventOccured(IPMEvent ev) {
				events.add(ev);
			}
		});
		return ipmsg;
	}

	private static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	@Test
	public void peersFindEachOtherAndAnOfferedFileIsFetchedOverTcp() throws Exception {
		int pa = freePort(), pb = freePort();
		BlockingQueue<IPMEvent> ea = new LinkedBlockingQueue<IPMEvent>(), eb = new LinkedBlockingQueue<IPMEvent>();
		IPMsg a = peer("A", pa, pb, ea), b = peer("B", pb, pa, eb);
		IPMsg.PORT = 2425;
		IPMsg.BROADCAST = null;
		try {
			b.entry();
			a.entry(); // B 收到上线并应答
			assertEquals(IPMEvent.UPDATELIST_EVENT, eb.poll(5, TimeUnit.SECONDS).getID());
			assertEquals(IPMEvent.UPDATELIST_EVENT, ea.poll(5, TimeUnit.SECONDS).getID());
			IPMComEvent seenByB = b.getUserlist().get("127.0.0.1:" + pa);
			assertEquals("A", seenByB.getPack().getUser());
			assertEquals("91player_android", seenByB.getPack().getGroup());
			IPMComEvent seenByA = a.getUserlist().elements().nextElement();
			assertEquals("B", seenByA.getPack().getUser());

			// 与 WifiShareService.ipmsgSendFile 相同的文件消息
			File src = File.createTempFile("share", ".mp4");
			byte[] data = new byte[5000];
			for (int i = 0; i < data.length; i++)
				data[i] = (byte) i;
			Files.write(src.toPath(), data);
			String msg = "\0" + "0:" + src.getName() + ":" + src.getParent() + ":0" + Integer.toHexString(data.length) + ":"
					+ Long.toHexString(src.lastModified()) + ":1:\u0007";
			String serial = a.getSerial();
			a.addFileSend(Long.toHexString(Integer.valueOf(serial)), src);
			a.sendMsg(new IPMAddress[] { seenByA.getIPMAddress() }, msg, 2097152L, serial);
			IPMEvent offer = eb.poll(5, TimeUnit.SECONDS);
			assertEquals(IPMEvent.RECEIVEFILEMSG_EVENT, offer.getID());

			// 事件经 Bundle 序列化后交给 ShareReceiveDialog
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new ObjectOutputStream(bytes).writeObject(offer);
			IPMComEvent event = (IPMComEvent) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
			assertEquals(src.getName(), event.getPack().getFileMsgInfo().get(0).getFileName());

			File dir = Files.createTempDirectory("recv").toFile();
			final CountDownLatch done = new CountDownLatch(1);
			RecvFile recv = new RecvFile();
			recv.setProgressListener(new ProgressListener() {
				public void onStart() {}
				public void setMessage(String message) {}
				public void setPercent(double percent) {}
				public void onSuccess() {
					done.countDown();
				}
				public void fail(String m) {}
				public void dismiss() {}
				public void openDir(String d) {}
			});
			recv.recv(event.getPack(), b.getUser(), b.getHost(), null, dir.getPath());
			assertTrue(done.await(5, TimeUnit.SECONDS));
			assertArrayEquals(data, Files.readAllBytes(new File(dir, src.getName()).toPath()));

			a.exit(); // 下线后 B 的列表里不再有 A
			assertEquals(IPMEvent.UPDATELIST_EVENT, eb.poll(5, TimeUnit.SECONDS).getID());
			assertTrue(b.getUserlist().isEmpty());
		} finally {
			a.exit();
			b.exit();
		}
	}
}
