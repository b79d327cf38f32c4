/*
 * Adds an event kind to a packet and its sender. IPMsg uses UPDATELIST_EVENT for entry, answer,
 * absence and exit packets; for messages it picks RECEIVEFILEMSG_EVENT when the file-attach flag
 * is set, and RECEIVEMSG_EVENT otherwise.
 */
package com.nd.android.player.wifishare.ipmsg;

/**
 * IPMsg 发给监听者的事件
 */
public class IPMEvent extends IPMComEvent {
	private static final long serialVersionUID = 1L;
	/** 用户列表变化 */
	public static final int UPDATELIST_EVENT = 1;
	/** 收到消息 */
	public static final int RECEIVEMSG_EVENT = 2;
	/** 收到带文件的消息 */
	public static final int RECEIVEFILEMSG_EVENT = 6;
	private int id;

	public IPMEvent(Object src, int id, IPMPack pack, IPMAddress address) {
		super(src, pack, address);
		this.id = id;
	}

	public int getID() {
		return id;
	}
}
