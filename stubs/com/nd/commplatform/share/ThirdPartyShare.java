package com.nd.commplatform.share;

import android.content.Context;

/** Stand-in for the platform SDK's third-party share (com.nd.commplatform.share.ThirdPartyShare); nothing is sent. */
public class ThirdPartyShare {
	public static void share(String platformName, String content, byte[] photo, Context ctx) {
	}
}
