/*
 * Static login and logout flow with no instance state; everything lives in SessionManage, VipInfo
 * and the shared preference file behind getPref. login either goes straight to finishLogin when
 * the platform SDK already has a login or waits for the SDK callback, and finishLogin then runs
 * serverLogin, stores the auto-login flag and reports through sendResult. serverLogin and
 * serverLogout get the server reply synchronously as the return value of
 * HttpRemoteRequest.sendRequest on the calling thread. logout clears local state whatever the
 * server answers, and serverLogoutForLastLogin cleans up a session id saved by an earlier run.
 */
package com.nd.android.player.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.SystemConst;
import com.nd.android.player.sessionmanage.SessionManage;
import com.nd.android.player.sessionmanage.UserSessionInfo;
import com.nd.android.player.sessionmanage.VipInfo;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.entry.NdAppInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 登录/注销：先经平台 SDK 登录，再用 SDK 的帐号和会话到本应用服务器登记（URL_LOGIN），
 * 取回本应用的 sessionid 和 VIP 信息，存入 SessionManage、VipInfo 和配置。
 * 结果通过调用方的 Handler 返回：what 为 0 表示成功，1 表示失败。
 * 
 * 服务器回复（XML）：code（0 成功）、sessionid、isvip（true/1）、vipremain（秒）、vipenddate（yyyyMMddHHmmss）。
 */
public class NdUserSessionInfoNetUtil {

	private static final String TAG = "NdUserSessionInfoNetUtil";

	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAIL = 1;

	/** 上次手动登录成功且未注销时为 true，启动时据此自动登录 */
	private static final String KEY_AUTO_LOGIN = "auto_login";

	private static SharedPreferences getPref(Context ctx) {
		return ctx.getSharedPreferences(SystemConst.SYSTEM_SETTING_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 初始化平台 SDK
	 */
	public static void initial(Context ctx) {
		NdAppInfo appInfo = new NdAppInfo();
		appInfo.setCtx(ctx);
		NdCommplatform.getInstance().initial(0, appInfo);
	}

	/**
	 * Looks only at SessionManage, so it reflects the server login rather than the platform SDK
	 * login; ctx is not used.
	 */
	public static boolean isLogined(Context ctx) {
		return SessionManage.getSessionUserInfo() != null;
	}

	public static boolean isAutoLogin(Context ctx) {
		return getPref(ctx).getBoolean(KEY_AUTO_LOGIN, false);
	}

	/**
	 * 登录，成功后记住以便下次自动登录
	 */
	public static void login(Context ctx, boolean showTip, Handler handler) {
		// Same as the four-argument login with remember true.
		login(ctx, showTip, handler, true);
	}

	/**
	 * @param showTip 失败时是否提示（后台线程调用时须为 false）
	 * @param remember 成功后是否记住以便下次自动登录
	 */
	public static void login(final Context ctx, final boolean showTip, final Handler handler, final boolean remember) {
		NdCommplatform platform = NdCommplatform.getInstance();
		// An existing SDK login skips ndLogin and goes straight to server registration on this
		// thread.
		if (platform.isLogined()) {
			finishLogin(ctx, showTip, handler, remember);
			return;
		}
		platform.ndLogin(ctx, new NdMiscCallbackListener.OnLoginProcessListener() {
			@Override
			public void finishLoginProcess(int code) {
				// Code 0 from the SDK callback means success; any other code is logged and
				// reported as failure without contacting the server.
				if (code == 0) {
					finishLogin(ctx, showTip, handler, remember);
				} else {
					LogUtil.d(TAG, "platform login fail: " + code);
					sendResult(ctx, showTip, handler, false);
				}
			}
		});
	}

	private static void finishLogin(Context ctx, boolean showTip, Handler handler, boolean remember) {
		boolean ok = serverLogin(ctx);
		// The auto-login flag is only set here, after a successful server login; a failure leaves
		// any earlier value in place.
		if (ok && remember) {
			getPref(ctx).edit().putBoolean(KEY_AUTO_LOGIN, true).commit();
		}
		sendResult(ctx, showTip, handler, ok);
	}

	/**
	 * 到本应用服务器登记，成功时更新会话和 VIP 信息
	 */
	private static boolean serverLogin(Context ctx) {
		NdCommplatform platform = NdCommplatform.getInstance();
		String uin = platform.getLoginUin();
		// Without an SDK account id no request is sent.
		if (uin == null || "".equals(uin)) {
			return false;
		}
		StringBuffer buf = new StringBuffer(SystemConst.URL_LOGIN);
		HttpRemoteRequest.appendAttrValue(buf, "uin", uin);
		HttpRemoteRequest.appendAttrValue(buf, "sessionid", platform.getSessionId());
		HttpRemoteRequest.appendAttrValue(buf, "mt", SystemConst.MT);
		HttpRemoteRequest.appendAttrValue(buf, "ver", PlayerApplication.versionName);
		HttpRemoteRequest.appendAttrValue(buf, "imei", PlayerApplication.IMEI);
		String xml = HttpRemoteRequest.sendRequest(ctx, buf.toString());
		// Failure is either no reply or a code other than "0"; a missing code tag gives "" and
		// also fails.
		if (xml == null || !"0".equals(DocumentHelper.getXMLValueByTag(xml, "code").trim())) {
			LogUtil.d(TAG, "server login fail: " + xml);
			return false;
		}
		String sessionId = DocumentHelper.getXMLValueByTag(xml, "sessionid").trim();
		// A reply with code 0 but no sessionid is treated as failure and changes nothing.
		if ("".equals(sessionId)) {
			return false;
		}
		UserSessionInfo info = new UserSessionInfo();
		info.setUserId(uin);
		SessionManage.updateUserInfo(sessionId, info);
		// The id is also saved so that serverLogoutForLastLogin can end it on a later start if
		// this run never logs out.
		getPref(ctx).edit().putString(SystemConst.KEY_LAST_SESSIONID, sessionId).commit();

		String isVip = DocumentHelper.getXMLValueByTag(xml, "isvip").trim();
		long remain = 0;
		Date endDate = null;
		// Both values are parsed in one try: if vipremain is not a number, endDate stays null too;
		// if only the date fails, remain keeps its value.
		try {
			remain = Long.parseLong(DocumentHelper.getXMLValueByTag(xml, "vipremain").trim());
			endDate = new SimpleDateFormat("yyyyMMddHHmmss").parse(
					DocumentHelper.getXMLValueByTag(xml, "vipenddate").trim());
		} catch (Exception e) {
			// 非 VIP 时没有这两项
		}
		// isvip counts as VIP for "true" in any case or "1"; VIP data failures do not undo the
		// login, which still returns true.
		VipInfo.getInstance(ctx).changeVipState("true".equalsIgnoreCase(isVip) || "1".equals(isVip), remain, endDate);
		return true;
	}

	/**
	 * 注销：平台 SDK 注销，服务器注销，清除会话、VIP 信息和自动登录
	 */
	public static void logout(Context ctx, boolean showTip, Handler handler) {
		// Platform logout comes first; the server logout result is ignored and local state is
		// cleared regardless.
		NdCommplatform.getInstance().ndLogout(0, ctx);
		String sessionId = SessionManage.getSessionId();
		if (sessionId != null) {
			serverLogout(ctx, sessionId);
		}
		SessionManage.updateUserInfo(null, null);
		VipInfo.getInstance(ctx).changeVipState(false, 0, null);
		getPref(ctx).edit().putBoolean(KEY_AUTO_LOGIN, false).remove(SystemConst.KEY_LAST_SESSIONID).commit();
		if (handler != null) {
			// The handler always gets RESULT_SUCCESS.
			handler.sendEmptyMessage(RESULT_SUCCESS);
		}
	}

	/**
	 * 启动时注销上次运行留在服务器上的会话
	 */
	public static void serverLogoutForLastLogin(Context ctx) {
		SharedPreferences pref = getPref(ctx);
		String lastSessionId = pref.getString(SystemConst.KEY_LAST_SESSIONID, "");
		// Nothing to do when no id is stored or the stored id belongs to the current session,
		// which must stay alive.
		if ("".equals(lastSessionId) || lastSessionId.equals(SessionManage.getSessionId())) {
			return;
		}
		if (serverLogout(ctx, lastSessionId)
				&& lastSessionId.equals(pref.getString(SystemConst.KEY_LAST_SESSIONID, ""))) {
			pref.edit().remove(SystemConst.KEY_LAST_SESSIONID).commit();
		}
	}

	private static boolean serverLogout(Context ctx, String sessionId) {
		StringBuffer buf = new StringBuffer(SystemConst.URL_LOGOUT);
		HttpRemoteRequest.appendAttrValue(buf, "sessionid", sessionId);
		HttpRemoteRequest.appendAttrValue(buf, "mt", SystemConst.MT);
		String xml = HttpRemoteRequest.sendRequest(ctx, buf.toString());
		// Success only when the reply has code "0".
		return xml != null && "0".equals(DocumentHelper.getXMLValueByTag(xml, "code").trim());
	}

	private static void sendResult(Context ctx, boolean showTip, Handler handler, boolean ok) {
		// A Toast is shown only on failure and only with showTip; the handler gets the result
		// either way.
		if (!ok && showTip) {
			TheUtility.showDownloadTip(ctx, "登录失败");
		}
		if (handler != null) {
			handler.sendEmptyMessage(ok ? RESULT_SUCCESS : RESULT_FAIL);
		}
	}
}
