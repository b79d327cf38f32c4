/*
 * IPMsg calls eventOccured on its own receive thread, not on the UI thread.
 */
package com.nd.android.player.wifishare.ipmsg;

import java.util.EventListener;

/**
 * 接收 IPMsg 的事件
 */
public interface IPMListener extends EventListener {
	void eventOccured(IPMEvent ev);
}
