package com.nd.android.player;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.content.Context;
import android.content.Intent;

/**
 * ActivityGroup（LocalActivityManager）经 ActivityThread 启动子 Activity 时，SDK 35 会先问这是否为 SDK 沙箱的 Activity，
 * 而 Robolectric 的系统 Context 答不了。应用里没有沙箱 Activity：答“否”。
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
