/*
 * Holds a peer's host and port; toString, e.g. "a:2425" for host a and port 2425, is the key IPMsg
 * uses in its user list.
 */
package com.nd.android.player.wifishare.ipmsg;

import java.io.Serializable;

/**
 * 对方的地址：IP 与 UDP/TCP 端口
 */
public class IPMAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	final String host;
	final int port;

	public IPMAddress(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String toString() {
		return host + ":" + port;
	}
}
