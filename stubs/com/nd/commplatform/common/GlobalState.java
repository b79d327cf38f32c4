package com.nd.commplatform.common;

import java.util.List;

/** Stand-in for the platform SDK's shared state (com.nd.commplatform.common.GlobalState). */
public class GlobalState {
	/** Account history; null until loaded. */
	public static List<String> accountHistory;

	/** Nothing in the stand-in waits for a flow's result. */
	public static void notifyResult(int what, int status) {
	}
}
