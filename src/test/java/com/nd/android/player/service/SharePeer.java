/*
 * The constructor sets the static IPMsg.PORT and BROADCAST twice, in this order. The peer enters
 * on its own port aimed at servicePort, then the values are swapped before the service is created.
 * close() undoes this shared state, setting PORT back to 2425 and BROADCAST to null.
 */
package com.nd.android.player.service;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import com.nd.android.player.wifishare.ipmsg.IPMEvent;
import com.nd.android.player.wifishare.ipmsg.IPMsg;

/**
 * 测试用：本机回环上的第二台设备（另一端口上的 IPMsg，由测试驱动）和运行中的 WifiShareService。
 * 服务的会话在打开时取 IPMsg.PORT/BROADCAST，这里指向自己的端口并向对方广播。close() 结束服务与双方会话。
 */
public class SharePeer {
	public final IPMsg ipmsg;
	public final BlockingQueue<IPMEvent> events = new LinkedBlockingQueue<IPMEvent>();
	/**
	 * These are two separate free ports: port for the peer, servicePort for the service's session.
	 */
	public final int port, servicePort;
	private final ServiceController<WifiShareService> service;

	public SharePeer(String user) throws Exception {
		port = freePort();
		servicePort = freePort();
		IPMsg.PORT = port;
		IPMsg.BROADCAST = new InetSocketAddress[] { new InetSocketAddress("127.0.0.1", servicePort) };
		ipmsg = IPMsg.getInstance(user);
		ipmsg.setGroup(WifiShareService.WIFISHARE_GROUP);
		ipmsg.setHost(user);
		ipmsg.addIPMListener(events::add);
		ipmsg.entry();
		IPMsg.PORT = servicePort;
		IPMsg.BROADCAST = new InetSocketAddress[] { new InetSocketAddress("127.0.0.1", port) };
		service = Robolectric.buildService(WifiShareService.class).create();
	}

	public WifiShareService service() {
		return service.get();
	}

	public static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * Reads private members of WifiShareService by name, so renaming one there makes these lookups
	 * throw NoSuchFieldException.
	 */
	static Field field(String name) throws Exception {
		Field f = WifiShareService.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	public void close() throws Exception {
		WifiShareService s = service.get();
		service.destroy();
		// Waiting for checkThread keeps it from running while its static state is reset below.
		s.checkThread.join();
		// 服务停止时静态的标志与成员表留着：这里替它收拾，免得影响下一个测试
		field("ipmsgStart").set(null, false);
		((List<?>) field("eventMembers").get(null)).clear();
		// The service's session is exited only if it was opened.
		if (field("ipmsg").get(s) != null)
			((IPMsg) field("ipmsg").get(s)).exit();
		ipmsg.exit();
		IPMsg.PORT = 2425;
		IPMsg.BROADCAST = null;
	}
}
