/*
 * entry opens a TCP server and a UDP socket on one port, hands the TCP side to SocketSendFile,
 * starts a thread running receive, and broadcasts an entry packet. receive parses each datagram,
 * answers entries, keeps userlist in step with entry and exit packets, and passes updates and
 * messages to listeners through fire. exit broadcasts an exit and closes both sockets, which ends
 * the receive thread. send writes on the UDP socket, so sendMsg and refreshList need entry to have
 * run first.
 */
package com.nd.android.player.wifishare.ipmsg;

import com.nd.android.player.wifishare.socket.SocketSendFile;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IP Messenger 式的局域网会话：UDP 上收发上线、应答、下线和消息，
 * 同号的 TCP 端口由 SocketSendFile 提供 addFileSend 登记的文件。
 */
public class IPMsg {
	/** 本机的 UDP/TCP 端口，默认为 IP Messenger 的惯用端口 */
	public static int PORT = 2425;
	/** 上线/下线的发送目标；为 null 时发往各网卡的广播地址（本机端口） */
	public static InetSocketAddress[] BROADCAST = null;

	/**
	 * Command codes sit in the low byte and options such as FILEATTACHOPT in higher bits; receive
	 * masks with 0xff to get the command.
	 */
	static final long BR_ENTRY = 1, BR_EXIT = 2, ANSENTRY = 3, BR_ABSENCE = 4, SENDMSG = 0x20, FILEATTACHOPT = 0x200000;

	/**
	 * These are copied from the statics at construction, so later changes to PORT or BROADCAST
	 * only affect new sessions.
	 */
	private final int port = PORT;
	private final InetSocketAddress[] broadcast = BROADCAST;
	private String user, group, host;
	/**
	 * Packet numbers start at the current time in seconds and grow by one per getSerial call.
	 */
	private int serial = (int) (System.currentTimeMillis() / 1000);
	private final Hashtable<String, IPMComEvent> userlist = new Hashtable<String, IPMComEvent>();
	private final Hashtable<String, File> fileSendList = new Hashtable<String, File>();
	private final List<IPMListener> listeners = new CopyOnWriteArrayList<IPMListener>();
	private DatagramSocket udp;
	private ServerSocket tcp;

	private IPMsg(String user) {
		this.user = user;
	}

	/** 每次返回一个新会话，端口和发送目标取此时的 PORT、BROADCAST */
	public static IPMsg getInstance(String user) {
		return new IPMsg(user);
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getUser() {
		return user;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getHost() {
		return host;
	}

	public void addIPMListener(IPMListener listener) {
		listeners.add(listener);
	}

	/** 在线用户，键为 "IP:端口" */
	public Hashtable<String, IPMComEvent> getUserlist() {
		return userlist;
	}

	/** 可供下载的文件，键为16进制包号 */
	public Hashtable<String, File> getFileSendList() {
		return fileSendList;
	}

	public void addFileSend(String packetNo, File file) {
		fileSendList.put(packetNo, file);
	}

	/**
	 * Synchronized because the receive thread and callers both draw numbers.
	 */
	public synchronized String getSerial() {
		return String.valueOf(++serial);
	}

	/** 打开端口（首次）并广播上线 */
	public synchronized void entry() throws IOException {
		if (udp == null) {
			tcp = new ServerSocket(port);
			final DatagramSocket socket;
			try {
				socket = udp = new DatagramSocket(port);
			} catch (SocketException e) {
				// Closing the TCP server when the UDP bind fails lets a later entry try both binds
				// again.
				tcp.close();
				throw e;
			}
			socket.setBroadcast(true);
			new SocketSendFile(tcp, this).start();
			new Thread() {
				public void run() {
					receive(socket);
				}
			}.start();
		}
		broadcast(BR_ENTRY);
	}

	public void refreshList() {
		// Peers answer the new entry broadcast with ANSENTRY, which refills the cleared list.
		userlist.clear();
		broadcast(BR_ENTRY);
	}

	/** 广播下线并关闭端口 */
	public synchronized void exit() {
		if (udp != null && !udp.isClosed()) {
			broadcast(BR_EXIT);
			// Closing the socket makes the blocked receive call throw, which ends the receive
			// thread. udp stays non-null, so entry on this instance does not reopen the ports.
			udp.close();
		}
		try {
			if (tcp != null)
				tcp.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void sendMsg(IPMAddress[] to, String msg, long option, String packetNo) {
		// option is ORed into SENDMSG, e.g. FILEATTACHOPT marks a file message; no group is
		// appended.
		IPMPack pack = new IPMPack("1", packetNo, user, host, SENDMSG | option, msg, null);
		for (IPMAddress addr : to)
			send(pack, new InetSocketAddress(addr.host, addr.port));
	}

	private void broadcast(long command) {
		List<InetSocketAddress> targets = new ArrayList<InetSocketAddress>();
		if (broadcast != null) {
			targets.addAll(Arrays.asList(broadcast));
		} else {
			try {
				// Without fixed targets, each interface's broadcast address is used with the local
				// port; addresses without one, such as IPv6 ones, are skipped.
				for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces()))
					for (InterfaceAddress a : ni.getInterfaceAddresses())
						if (a.getBroadcast() != null)
							targets.add(new InetSocketAddress(a.getBroadcast(), port));
			} catch (SocketException e) {
				e.printStackTrace();
			}
		}
		// One packet number serves every target, and the extra field carries the user name.
		IPMPack pack = new IPMPack("1", getSerial(), user, host, command, user, group);
		for (InetSocketAddress to : targets)
			send(pack, to);
	}

	private void send(IPMPack pack, InetSocketAddress to) {
		byte[] b = pack.getBytes();
		try {
			udp.send(new DatagramPacket(b, b.length, to));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 接收线程，端口关闭时结束 */
	private void receive(DatagramSocket socket) {
		byte[] buf = new byte[8192];
		while (true) {
			// A fresh packet on each pass restores the full buffer length, which receive would
			// otherwise shrink to the last datagram's size.
			DatagramPacket p = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(p);
			} catch (IOException e) {
				return;
			}
			// Malformed datagrams give null and are skipped.
			IPMPack pack = IPMPack.parse(buf, p.getLength(), p.getAddress().getHostAddress(), p.getPort());
			if (pack == null)
				continue;
			IPMAddress from = new IPMAddress(pack.getFromHost(), pack.getFromPort());
			long command = pack.command & 0xff;
			if (command == BR_ENTRY || command == ANSENTRY || command == BR_ABSENCE) {
				// Only BR_ENTRY is answered, and the answer goes to the sender's own port, so
				// answers never trigger further answers.
				if (command == BR_ENTRY)
					send(new IPMPack("1", getSerial(), user, host, ANSENTRY, user, group), new InetSocketAddress(p.getAddress(), p.getPort()));
				// put replaces any earlier entry for the same address, so a repeated entry or
				// absence packet updates that user.
				userlist.put(from.toString(), new IPMComEvent(this, pack, from));
				fire(IPMEvent.UPDATELIST_EVENT, pack, from);
			} else if (command == BR_EXIT) {
				userlist.remove(from.toString());
				fire(IPMEvent.UPDATELIST_EVENT, pack, from);
			} else if (command == SENDMSG) {
				fire((pack.command & FILEATTACHOPT) != 0 ? IPMEvent.RECEIVEFILEMSG_EVENT : IPMEvent.RECEIVEMSG_EVENT, pack, from);
			}
		}
	}

	private void fire(int id, IPMPack pack, IPMAddress from) {
		// Listeners run on the receive thread in the order they were added; one that throws ends
		// reception.
		IPMEvent ev = new IPMEvent(this, id, pack, from);
		for (IPMListener l : listeners)
			l.eventOccured(ev);
	}
}
