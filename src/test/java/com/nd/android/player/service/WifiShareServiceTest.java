/*
 * Runs WifiShareService beside a SharePeer, with UDP sockets on other loopback addresses acting as
 * nearby devices. The test checks that the member list keeps only announcers in WIFISHARE_GROUP
 * and leaves out the device's own address. It then backdates lastUseTime to see the session go
 * offline; tearDown closes the peer and every socket opened.
 */
package com.nd.android.player.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.nd.android.player.AppDriver;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.wifishare.ipmsg.IPMPack;
import com.nd.android.player.wifishare.ipmsg.IPMsg;

@RunWith(ServerTestRunner.class)
public class WifiShareServiceTest {
	private SharePeer peer;
	private final List<DatagramSocket> sockets = new ArrayList<DatagramSocket>();

	@After
	public void tearDown() throws Exception {
		peer.close();
		for (DatagramSocket s : sockets)
			s.close();
	}

	/** 回环上另一个地址的设备 */
	private DatagramSocket device(String ip) throws Exception {
		DatagramSocket s = new DatagramSocket(new InetSocketAddress(ip, 0));
		sockets.add(s);
		// A 10 s timeout makes receive() throw rather than hang when an expected packet never
		// comes.
		s.setSoTimeout(10000);
		return s;
	}

	/** 向服务报上线 */
	private void announce(DatagramSocket s, String user, String group) throws Exception {
		byte[] b = new IPMPack("1", "1", user, user, 1, user, group).getBytes();
		// The packet goes straight to the service's port, not to a broadcast address.
		s.send(new DatagramPacket(b, b.length, new InetSocketAddress("127.0.0.1", peer.servicePort)));
	}

	/** 等到收到给定命令的包 */
	private static void receive(DatagramSocket s, String command) throws Exception {
		DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
		// The command is field 4 of the colon-separated packet text; other packets are skipped
		// until one matches or the socket times out.
		do
			s.receive(p);
		while (!new String(p.getData(), 0, p.getLength(), "UTF-8").split(":")[4].equals(command));
	}

	@Test
	public void membersLeaveOutOtherGroupsAndTheOwnAddressAndTheSessionClosesWhenIdle() throws Exception {
		// 本机 Wi-Fi 地址为 127.0.0.1：会话收到自己的广播（像局域网那样），这一成员应被略去
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		peer = new SharePeer("PeerPhone");
		DatagramSocket near = device("127.0.0.2");
		IPMsg.BROADCAST = new InetSocketAddress[] { new InetSocketAddress("127.0.0.1", peer.servicePort),
				new InetSocketAddress("127.0.0.2", near.getLocalPort()) };
		WifiShareService.startIPMsg();
		receive(near, "1"); // 会话已上线

		announce(device("127.0.0.3"), "OtherApp", "otherapp");
		announce(near, "Near", WifiShareService.WIFISHARE_GROUP);
		List<String> members = new ArrayList<String>();
		assertTrue(AppDriver.waitFor(() -> {
			WifiShareService.getEventMembers(members);
			return members.contains("Near");
		}));
		// The exact list shows that OtherApp, from another group, and the device's own broadcast
		// were both left out.
		assertEquals(Arrays.asList("Near"), members);

		// 两分钟没有动静：把上次活动时间拨回去，会话随即下线
		SharePeer.field("lastUseTime").set(peer.service(), System.currentTimeMillis() - 2 * 60 * 1000 - 1);
		receive(near, "2");
	}
}
