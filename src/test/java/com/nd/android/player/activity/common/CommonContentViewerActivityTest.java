/*
 * Tests the web content screen. It loads the given URL with the session id appended and takes its
 * title from the page, or from a c_name in the URL. It handles the refresh and manage menu items,
 * turns a VIP alert into a recharge screen, lets back step through web history, and reacts to an
 * order-success alert by queuing downloads and closing. Helpers open the screen with URL and TYPE
 * extras and reach its WebChromeClient through the WebView shadow, so tests fire title and alert
 * callbacks by hand.
 */
package com.nd.android.player.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.nd.android.player.AppDriver;
import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.manage.DownloadingActivity;
import com.nd.android.player.activity.more.RechargeActivity;
import com.nd.android.player.service.CommonDownloadService;
import com.nd.android.player.sessionmanage.SessionManage;
import com.nd.android.player.util.NdUserSessionInfoNetUtil;

@RunWith(ServerTestRunner.class)
public class CommonContentViewerActivityTest {

	static CommonContentViewerActivity open(String url, int type) {
		// These tests pass TYPE 0 for plain pages and 8 for order pages.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommonContentViewerActivity.class).putExtra("URL", url).putExtra("TYPE", type);
		return Robolectric.buildActivity(CommonContentViewerActivity.class, i).setup().get();
	}

	static WebChromeClient chrome(CommonContentViewerActivity a) {
		return shadowOf((WebView) a.findViewById(R.id.common_web)).getWebChromeClient();
	}

	/**
	 * A JsResult with a no-op receiver, so the screen's confirm or cancel calls have no effect.
	 */
	static final JsResult OK = new JsResult(r -> { });

	@Test
	public void loadsWithSessionTitleMenuAndVipAlert() throws Exception {
		// A null handler means the reply is not observed. The assertNotNull below checks that a
		// session id is already stored when login returns.
		NdUserSessionInfoNetUtil.login(RuntimeEnvironment.getApplication(), false, null);
		String sid = SessionManage.getSessionId();
		assertNotNull(sid);
		CommonContentViewerActivity a = open(SystemConst.VIDEO_ALBUM_DETAIL + "101", 0);
		WebView web = a.findViewById(R.id.common_web);
		// The expected URL is the input followed by "&sessionid=" and the id just read.
		assertEquals(SystemConst.VIDEO_ALBUM_DETAIL + "101&sessionid=" + sid, shadowOf(web).getLastLoadedUrl());
		TextView title = a.findViewById(R.id.top_title);
		chrome(a).onReceivedTitle(web, "长河落日"); // 网页标题
		assertEquals("长河落日", title.getText().toString());
		// The c_name parameter is percent-encoded UTF-8. The assert shows its decoded value
		// overrides the page title "x".
		CommonContentViewerActivity named = open(ServerTestRunner.base() + "iPhoneVideo2/List.aspx?keyword=%E9%95%BF%E6%B2%B3&c_name=%E9%A2%91%E9%81%93&id=1", 0);
		chrome(named).onReceivedTitle(named.findViewById(R.id.common_web), "x"); // 网址中的名称优先
		assertEquals("频道", ((TextView) named.findViewById(R.id.top_title)).getText().toString());

		shadowOf(a).clickMenuItem(R.id.refresh);
		// The refresh item reloads the WebView exactly once.
		assertEquals(1, shadowOf(web).getReloadInvocations());
		shadowOf(a).clickMenuItem(R.id.manage);
		assertEquals(DownloadingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The alert text marks the user as non-VIP. Its dialog's positive button must lead to
		// recharge with the VIP recharge URL.
		chrome(a).onJsAlert(web, web.getUrl(), "您不是VIP用户，请先开通", OK);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// peek waits for the start without consuming it, so the get below still returns it.
		assertTrue(AppDriver.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent recharge = shadowOf(a).getNextStartedActivity();
		assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals(RechargeActivity.URL_RECHARGE_VIP, recharge.getStringExtra("URL"));
	}

	@Test
	public void backWithWebHistoryGoesBackAndStays() throws Exception {
		CommonContentViewerActivity a = open(ServerTestRunner.base() + "iPhoneVideo2/List.aspx?id=1", 0);
		WebView web = a.findViewById(R.id.common_web);
		String first = shadowOf(web).getLastLoadedUrl();
		// The shadow WebView keeps history only through pushEntryToHistory, so both pages are
		// pushed by hand to give back somewhere to go.
		shadowOf(web).pushEntryToHistory(first); // 第一页载完
		String second = ServerTestRunner.base() + "iPhoneVideo2/List.aspx?id=2";
		web.loadUrl(second); // 点进第二页
		shadowOf(web).pushEntryToHistory(second);
		// Both the down and the up event are sent, so the test holds whichever of the two the
		// screen acts on.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // 返回键：网页回上一页，界面不关
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertEquals(first, web.getUrl());
		assertFalse("back with web history closed the screen", a.isFinishing());
	}

	@Test
	public void orderSuccessSyncsAndDownloads() throws Exception {
		// The download service is created first, so the screen's download requests have a live
		// service to register their fetch beans with.
		Robolectric.buildService(CommonDownloadService.class).create();
		NdUserSessionInfoNetUtil.login(RuntimeEnvironment.getApplication(), false, null);
		String url = ServerTestRunner.base() + "iPhoneVideo/DownloadList.aspx?id=301&order=1";
		CommonContentViewerActivity a = open(url, 8);
		// The page is fetched directly at the URL the screen would load, to confirm the server
		// emits the order-success alert script.
		String page = new String(new java.net.URL(a.getUrl(url)).openStream().readAllBytes(), "UTF-8"); // 网页订阅并弹出提示
		assertTrue(page.contains("alert('" + a.getString(R.string.video_ordersuccess) + "')"));
		// The shadow WebView does not run page scripts, so the alert the page would raise is
		// delivered by hand.
		chrome(a).onJsAlert(a.findViewById(R.id.common_web), url, a.getString(R.string.video_ordersuccess), OK);
		// The order covers resources 3011 and 3012; both must be queued before the screen closes.
		assertTrue(AppDriver.waitFor(() -> CommonDownloadService.getFileFetchBeanByResId("3011") != null && CommonDownloadService.getFileFetchBeanByResId("3012") != null));
		assertTrue(AppDriver.waitFor(a::isFinishing));

		// Zeroing the refresh time makes any later update visible as a value above zero.
		PlayerApplication.refreshTime = 0; // 从“我的订阅”进入，改了订阅后离开：首页的订阅要刷新
		// BASEURL set to VIDEO_ORDER_URL marks this screen as opened from "my subscriptions".
		Intent i = new Intent(a, CommonContentViewerActivity.class).putExtra("URL", url).putExtra("TYPE", 8).putExtra("BASEURL", SystemConst.VIDEO_ORDER_URL);
		CommonContentViewerActivity b = Robolectric.buildActivity(CommonContentViewerActivity.class, i).setup().get();
		chrome(b).onJsAlert(b.findViewById(R.id.common_web), url, "修改订阅成功", OK);
		// Closing after the "changed subscription" alert must set a new refresh time for the home
		// page.
		b.finish();
		assertTrue(PlayerApplication.refreshTime > 0);
	}
}
