/*
 * Pairs a parsed packet with the address it came from; IPMsg keeps one per online user in its user
 * list and extends it into the events it sends to listeners.
 */
package com.nd.android.player.wifishare.ipmsg;

import java.util.EventObject;

/**
 * 一个用户或一条消息：收到的包和它的来源地址。可序列化，经 Bundle 传递
 */
public class IPMComEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private IPMPack pack;
	private IPMAddress address;

	public IPMComEvent(Object src, IPMPack pack, IPMAddress address) {
		super(src);
		this.pack = pack;
		this.address = address;
	}

	public IPMPack getPack() {
		return pack;
	}

	public IPMAddress getIPMAddress() {
		return address;
	}
}
