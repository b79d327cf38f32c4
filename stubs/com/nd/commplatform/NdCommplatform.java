package com.nd.commplatform;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.nd.commplatform.activity.SNSControlCenterActivity;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;

/**
 * Stand-in for the sign-in/payment platform SDK's entry point (com.nd.commplatform.NdCommplatform):
 * only the members the app and the SDK's own first-commit files call. Nothing is contacted. Sign-in
 * completes at once as one local account, sign-out clears it, and payment always answers unpaid.
 */
public class NdCommplatform {

	/** Placeholder app id, reported once initial() has run. */
	public static final int APP_ID = 1;
	/** The one local account. */
	public static final String LOCAL_UIN = "10001";
	public static final String LOCAL_NICKNAME = "本地用户";
	public static final String LOCAL_SESSION_ID = "local-session-10001";
	/** Answer of every payment: not paid. 0 would mean paid; only test code may set that. */
	public static int payResultCode = -1;

	private static NdCommplatform instance = new NdCommplatform();

	private NdAppInfo appInfo;
	private boolean logined;

	public static NdCommplatform getInstance() {
		return instance;
	}

	public void initial(int flag, NdAppInfo appInfo) {
		this.appInfo = appInfo;
	}

	/** 0 until initial() has run. */
	public int getAppId() {
		return appInfo == null ? 0 : APP_ID;
	}

	public NdAppInfo getAppInfo() {
		return appInfo;
	}

	/** Signs in the local account at once and answers 0 (success) through the listener. */
	public int ndLogin(Context ctx, NdMiscCallbackListener.OnLoginProcessListener listener) {
		logined = true;
		listener.finishLoginProcess(0);
		return 0;
	}

	public void ndLogout(int flag, Context ctx) {
		logined = false;
	}

	public boolean isLogined() {
		return logined;
	}

	/** The account's uin, or null when nobody is signed in. */
	public String getLoginUin() {
		return logined ? LOCAL_UIN : null;
	}

	public String getLoginNickName() {
		return logined ? LOCAL_NICKNAME : null;
	}

	public String getSessionId() {
		return logined ? LOCAL_SESSION_ID : null;
	}

	/** The platform's own screens: the control center activity, opened on the given category. */
	public int ndEnterPlatform(int category, Context ctx) {
		ctx.startActivity(new Intent(ctx, SNSControlCenterActivity.class).putExtra("intent_category", category));
		return 0;
	}

	public int ndEnterRecharge(int category, String content, Context ctx) {
		return ndEnterPlatform(category, ctx);
	}

	/** Nothing is charged: the listener gets payResultCode (unpaid) at once. */
	public int ndUniPayAsyn(NdBuyInfo buyInfo, Context ctx, NdMiscCallbackListener.OnPayProcessListener listener) {
		listener.finishPayProcess(payResultCode);
		return 0;
	}

	/** Nothing is sent to any third-party platform. */
	public void ndShareToThirdPlatform(Context ctx, String content, Bitmap bitmap) {
	}
}
