/*
 * Walks the links on album detail and related pages the way a WebView would. link opens
 * CommonContentViewerActivity for a URL, fetches the same HTML from the test server and returns
 * the first href containing a key; click passes that link to the page's WebViewClient. Every link
 * call replaces page and web, so click always acts on the page opened last. The single test covers
 * login, queued and finished downloads, online play, the source page, payment, sharing,
 * subscription, apk download and the error page's refresh.
 */
package com.nd.android.player.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nd.android.player.AppDriver;
import com.nd.android.player.R;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.common.CommonContentViewerActivity;
import com.nd.android.player.activity.common.SourceWebActivity;
import com.nd.android.player.activity.player.VideoPlayerActivity;
import com.nd.android.player.bean.ItemType;
import com.nd.android.player.download.FileFetchBean;
import com.nd.android.player.downloadRes.DownloadService;
import com.nd.android.player.service.CommonDownloadService;
import com.nd.android.player.sessionmanage.SessionManage;

/** 详情页上的链接：像 WebView 那样把服务器网页里的链接交给页面的 WebViewClient */
@RunWith(ServerTestRunner.class)
public class VideoWebClientTest {
	CommonContentViewerActivity page;
	WebView web;

	/** 打开网页并取出其中的链接（含 key 的） */
	String link(String url, String key) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommonContentViewerActivity.class).putExtra("URL", url).putExtra("TYPE", 0);
		page = Robolectric.buildActivity(CommonContentViewerActivity.class, i).setup().get();
		web = page.findViewById(R.id.common_web);
		// The HTML is fetched straight from the address page.getUrl gives, not through the
		// WebView, which Robolectric does not render.
		String html = new String(new java.net.URL(page.getUrl(url)).openStream().readAllBytes(), "UTF-8");
		Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
		List<String> all = new ArrayList<String>();
		while (m.find())
			all.add(m.group(1).replace("&amp;", "&"));
		for (String l : all)
			if (l.contains(key))
				return l;
		// Lists every href found, so a missing key shows what the page offered.
		throw new AssertionError(key + " not in " + all);
	}

	boolean click(String link) {
		WebViewClient c = shadowOf(web).getWebViewClient();
		// True means the client handles the link itself instead of letting the WebView load it.
		return c.shouldOverrideUrlLoading(web, link);
	}

	/** 在重新打开的详情页上再点下载，返回对话框的提示 */
	String clickAgain(String detail, String down) throws Exception {
		// Reopening gives a fresh activity, so the dialog read comes only from the repeated click.
		link(detail + "101", "action=download");
		assertTrue(click(down));
		return ((TextView) ShadowAlertDialog.getLatestDialog().findViewById(R.id.notify_me_tip)).getText().toString();
	}

	@Test
	public void detailPageLinks() throws Exception {
		// Created but not started, so the queued download waits until startCommand below.
		org.robolectric.android.controller.ServiceController<CommonDownloadService> service = Robolectric.buildService(CommonDownloadService.class).create();
		String detail = SystemConst.VIDEO_ALBUM_DETAIL;
		// Clearing user info first makes the session id after login differ from the one before.
		SessionManage.updateUserInfo(null, null);
		String before = SessionManage.getSessionId();
		assertTrue(click(link(detail + "101", "login.aspx"))); // 登录
		String sid = SessionManage.getSessionId();
		assertNotNull(sid);
		assertNotEquals(before, sid);

		String down = link(detail + "101", "action=download");
		assertTrue(click(down)); // 下载：加入队列
		String info = new String(java.nio.file.Files.readAllBytes(new java.io.File(SystemConst.ORDERVIDEO_PATH + "长河落日/长河落日.xml").toPath()), "UTF-8");
		assertTrue(info.contains("<type>1</type>") && info.contains("<showingTime><![CDATA[2024-11-02]]></showingTime>")); // 专辑信息：类型（电影）、上映时间
		assertEquals("长河落日成功加入下载队列", ShadowToast.getTextOfLatestToast());
		assertNotNull(CommonDownloadService.getFileFetchBeanByResId("1011"));
		assertEquals(page.getString(R.string.download_downloading), clickAgain(detail, down)); // 已在队列
		service.startCommand(0, 1); // 下载服务开始取队列
		// The finished file is looked up by resource id, album and item name, and it is deleted
		// after the next check.
		assertTrue(AppDriver.waitFor(() -> FileFetchBean.getFileExists("1011", "长河落日", ItemType.VIDEO, "长河落日") != null));
		assertEquals(page.getString(R.string.download_exist), clickAgain(detail, down)); // 已下载
		FileFetchBean.getFileExists("1011", "长河落日", ItemType.VIDEO, "长河落日").delete();

		String online = link(detail + "101", "action=online");
		assertTrue(click(online)); // 在线播放
		Intent play = shadowOf(page).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		// The online link itself becomes the player intent's data URI.
		assertEquals(Uri.parse(online), play.getData());

		assertTrue(click(link(detail + "201", "action=jump"))); // 来源页
		Intent jump = shadowOf(page).getNextStartedActivity();
		SourceWebActivity src = Robolectric.buildActivity(SourceWebActivity.class, jump).setup().get();
		assertEquals(View.VISIBLE, src.findViewById(R.id.btn_online).getVisibility());
		src.findViewById(R.id.btn_online).performClick();
		// The source page's play button targets the server's media file for album 201, and its
		// download button queues resource 2011.
		assertEquals(ServerTestRunner.base() + "media/201/2011.mp4", shadowOf(src).getNextStartedActivity().getData().toString());
		src.findViewById(R.id.btn_download).performClick();
		assertTrue(AppDriver.waitFor(() -> CommonDownloadService.getFileFetchBeanByResId("2011") != null));

		assertTrue(click(link(detail + "102", "action=unsinglepay"))); // 付费：支付替身答未付
		assertTrue(AppDriver.waitFor(() -> page.getString(R.string.vip_recharge_fail).equals(ShadowToast.getTextOfLatestToast())));
		// The test server records an order for album 102 under this session even though the
		// payment answer is failure.
		assertTrue(ServerTestRunner.server().account(sid).orders.stream().anyMatch(o -> o.contains(":102:")));

		assertTrue(click(link(detail + "102", "action=share"))); // 分享（已登录，不再要求登录）
		assertEquals(sid, SessionManage.getSessionId());

		String order = link(ServerTestRunner.base() + "iPhoneVideo/DownloadList.aspx?id=301", "order=1"); // 订阅：页内链接由 WebView 照原样加载
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertTrue(click(order));
		// The page the WebView loaded for the order link is fetched and must contain the success
		// text.
		assertTrue(new String(new java.net.URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8").contains("订阅成功"));

		Application app = RuntimeEnvironment.getApplication();
		String apk = link(ServerTestRunner.base() + "iPhoneVideo2/Apply.aspx", ".apk");
		assertTrue(click(apk)); // 软件下载
		Intent svc = shadowOf(app).getNextStartedService();
		assertEquals(DownloadService.class.getName(), svc.getComponent().getClassName());
		assertEquals(page.getString(R.string.msg_begin_to_download), ShadowToast.getTextOfLatestToast());
		Robolectric.buildService(DownloadService.class, svc).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String done = page.getString(R.string.text_successfully_downloaded);
		// Waits for a notification with the successful-download ticker, then checks that some
		// notification's content intent points at an existing file.
		assertTrue(AppDriver.waitFor(() -> shadowOf(nm).getAllNotifications().stream().anyMatch(n -> done.equals(String.valueOf(n.tickerText)))));
		assertTrue(shadowOf(nm).getAllNotifications().stream().map(n -> shadowOf(n.contentIntent).getSavedIntent().getData()) // 通知打开下载写下的文件
				.anyMatch(u -> u != null && new java.io.File(u.getPath()).isFile()));
		new java.io.File(SystemConst.ROOT_PATH + "tool-1.0.apk").delete();

		String failing = shadowOf(web).getLastLoadedUrl(); // 出错页的刷新
		// An error on the current URL makes the client load the bundled error page.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "", failing);
		assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(new String(page.getAssets().open("error.html").readAllBytes(), "UTF-8").contains("\"javascript:error.refresh()\"")); // 页上的刷新
		Object js = shadowOf(web).getJavascriptInterface("error");
		// Calling refresh on the object registered as error, as the page's javascript: link would,
		// reloads the URL that failed.
		js.getClass().getMethod("refresh").invoke(js);
		assertEquals(failing, shadowOf(web).getLastLoadedUrl());
	}
}
