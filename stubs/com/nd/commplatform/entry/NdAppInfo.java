package com.nd.commplatform.entry;

import android.content.Context;

/** Stand-in for the platform SDK's start-up settings (com.nd.commplatform.entry.NdAppInfo). */
public class NdAppInfo {
	private Context ctx;

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}
}
