/*
 * Exercises the tiles of the "more" page. tap() builds a fresh main frame on menu 4 and clicks the
 * grid tile whose title resource matches. top() reads the frame's current child page. Web pages
 * are checked through Robolectric's WebView shadow, and links are found by fetching the real HTML
 * from the test server, because the shadow loads nothing. click() hands a URL to the page's
 * WebViewClient, as a tapped link would. signOut runs after every test so that no session carries
 * into the next one.
 */
package com.nd.android.player.activity.more;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.nd.android.player.AppDriver;
import com.nd.android.player.R;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.ShadowChildActivity;
import com.nd.android.player.activity.common.CommonContentViewerActivity;
import com.nd.android.player.activity.HelpActivity;
import com.nd.android.player.activity.MainFrameActivity;
import com.nd.android.player.activity.dialog.SoftUpdateDialog;
import com.nd.android.player.provider.UserFeedbackProvider;
import com.nd.android.player.sessionmanage.SessionManage;
import com.nd.android.player.task.PostFeedBackTask;
import com.nd.android.player.util.NdUserSessionInfoNetUtil;
import com.nd.commplatform.activity.SNSControlCenterActivity;

/** “更多”页各项：从主界面第 5 个标签进入，像用户那样点图块、点网页里的链接 */
@RunWith(ServerTestRunner.class)
@Config(shadows = ShadowChildActivity.class)
public class MoreJobsTest {
	/**
	 * Replaced on every tap(), so top() and backIntent() act on the frame built most recently.
	 */
	private MainFrameActivity frame;

	/** 打开“更多”标签并点标题为 titleId 的图块，返回此时框架内最上层的页面 */
	private Activity tap(int titleId) throws Exception {
		frame = Robolectric.buildActivity(MainFrameActivity.class, new Intent().putExtra("MENU", 4)).setup().get();
		GridView grid = top().findViewById(R.id.more_list);
		for (int i = 0; i < grid.getCount(); i++) {
			// A fresh tile is built with a null convertView only to read its ViewHolder tag; every
			// tile whose titleId matches is clicked, since the loop does not stop at the first.
			View tile = grid.getAdapter().getView(i, null, grid);
			if (((MoreActivity.ViewHolder) tile.getTag()).titleId == titleId)
				grid.performItemClick(tile, i, i);
		}
		// The condition is true at once and the result is ignored.
		AppDriver.waitFor(() -> true);
		return top();
	}

	/** 框架内最上层的页面 */
	private Activity top() {
		return frame.getLocalActivityManager().getCurrentActivity();
	}

	private static String loaded(Activity page) {
		// The page must hold a WebView with id common_web; the value is the last URL given to it
		// to load.
		return shadowOf((WebView) page.findViewById(R.id.common_web)).getLastLoadedUrl();
	}

	/** 像 WebView 那样点网页里的链接 */
	private static boolean click(Activity page, String url) {
		WebView web = page.findViewById(R.id.common_web);
		// True means the app handled the URL itself instead of letting the WebView load it.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	/** 取网页（WebView 在 Robolectric 中不加载），返回其中第一个含 part 的链接 */
	private static String link(String page, String part) throws Exception {
		String html = get(page);
		// Matches the first href="…" value containing part, taken literally; for part
		// "action=logout", a value such as "a.aspx?x=1&amp;action=logout" would be captured whole.
		Matcher m = Pattern.compile("href=\"([^\"]*" + Pattern.quote(part) + "[^\"]*)\"").matcher(html);
		// The whole HTML is the failure message, so a missing link shows the page that lacked it.
		assertTrue(html, m.find());
		// Only &amp; is unescaped, so the query string can be passed on as a URL.
		return m.group(1).replace("&amp;", "&");
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// The body is decoded as UTF-8 whatever the server declares.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static Intent started(Activity a) throws Exception {
		// The intent is consumed by getNextStartedActivity, so repeated calls on one activity
		// return successive launches.
		AppDriver.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void toast(int resId, Object... args) throws Exception {
		// Formats the tip as the app would, e.g. update_label_not_found_new_version with "2.30".
		String tip = RuntimeEnvironment.getApplication().getString(resId, args);
		AppDriver.waitFor(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
		// Checked again after waiting so that a timeout reports the expected and actual text.
		assertEquals(tip, ShadowToast.getTextOfLatestToast());
	}

	@After
	public void signOut() {
		// Ends any session made by login() or the profile sign-in.
		NdUserSessionInfoNetUtil.logout(RuntimeEnvironment.getApplication(), false, null);
	}

	@Test
	public void profileSignsInFirstThenShowsThePageAndFollowsItsLinks() throws Exception {
		assertSame(MoreActivity.class, tap(R.string.more_profile).getClass()); // 未登录：先登录
		// The first tap signed in, so a session id must now exist.
		String sid = SessionManage.getSessionId();
		assertNotNull(sid);
		Activity profile = tap(R.string.more_profile);
		// The profile URL carries mt=4, ver=2.20 and the session id just obtained.
		assertEquals(ServerTestRunner.base() + "iPhoneVideo2/UserInfo.aspx?mt=4&ver=2.20&sessionid=" + sid, loaded(profile));
		String page = loaded(profile);
		// The app must consume the VIP link and start RechargeActivity; the later clicks only
		// check what they start.
		assertTrue(click(profile, link(page, "action=vipaction")));
		assertEquals(RechargeActivity.class.getName(), started(profile).getComponent().getClassName());
		click(profile, link(page, "action=recharge"));
		assertEquals(SNSControlCenterActivity.class.getName(), started(profile).getComponent().getClassName());
		click(profile, link(page, "action=amendinfo"));
		assertEquals(SNSControlCenterActivity.class.getName(), started(profile).getComponent().getClassName());
		click(profile, link(page, "action=latestbuyvideo"));
		// This link opens a page inside the frame rather than starting an intent, so backIntent()
		// returns to the profile before the next link.
		assertSame(BoughtVideoActivity.class, top().getClass());
		frame.backIntent();
		click(profile, link(page, "action=logout"));
		AppDriver.waitFor(() -> true);
		// Logout must clear the local session and drop the account on the server.
		assertNull(SessionManage.getSessionId());
		assertTrue(ServerTestRunner.server().account(sid) == null);
	}

	@Test
	public void rechargeCreatesTheOrderAndPaymentAnswersUnpaid() throws Exception {
		// Signs in without the UI so that the recharge page has a session.
		NdUserSessionInfoNetUtil.login(RuntimeEnvironment.getApplication(), false, null);
		String sid = SessionManage.getSessionId();
		Activity vip = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		String pay = link(loaded(vip), "pay.aspx");
		assertTrue(click(vip, pay));
		// The pay link records exactly one order on the account, marked ":vip:".
		assertEquals(1, ServerTestRunner.server().account(sid).orders.size());
		assertTrue(ServerTestRunner.server().account(sid).orders.get(0).contains(":vip:"));
		// The server answers unpaid, so the failure tip shows and the account stays non-VIP.
		toast(R.string.vip_recharge_fail);
		assertFalse(ServerTestRunner.server().account(sid).vip);
	}

	@Test
	public void boughtVideosListsTheAccountsAlbumsAndARowOpensItsDetail() throws Exception {
		NdUserSessionInfoNetUtil.login(RuntimeEnvironment.getApplication(), false, null);
		// Album "201" is marked bought for this session, so the list should hold one row.
		ServerTestRunner.server().markPaid(SessionManage.getSessionId(), "201");
		Activity profile = tap(R.string.more_profile);
		click(profile, link(loaded(profile), "action=latestbuyvideo"));
		Activity bought = top();
		ListView list = bought.findViewById(R.id.album_list_view);
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 1));
		list.performItemClick(null, 0, 0);
		Intent detail = started(bought);
		assertEquals(CommonContentViewerActivity.class.getName(), detail.getComponent().getClassName());
		// The row opens the viewer on the detail page of album 201.
		assertTrue(detail.getStringExtra("URL").endsWith("Detail.aspx?ver2=2.20&action=show&id=201"));
	}

	@Test
	public void autoDownloadSettingsAreStoredAndReadBack() throws Exception {
		Activity page = tap(R.string.more_list_setautodownload);
		// Each of these four toggles is clicked once from its starting state.
		int[] toggles = { R.id.tb_setting_autodownload, R.id.tb_setting_unpowerdownload, R.id.setting_allow_pushmsg, R.id.setting_only_wifi };
		for (int id : toggles)
			((ToggleButton) page.findViewById(id)).performClick();
		((Spinner) page.findViewById(R.id.spinner)).setSelection(3);
		((Spinner) page.findViewById(R.id.spinner_notify)).setSelection(2);
		AppDriver.waitFor(() -> true);
		SharedPreferences p = page.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
		// Each getBoolean/getInt default is the opposite of the expected value (false vs true,
		// true vs false, 0 vs 60 and 2), so a key never written fails the check; spinner position
		// 3 is stored as 60.
		assertEquals("true true false false 60 2", p.getBoolean("allowautodownload", false) + " " + p.getBoolean("allowunpower", false) + " "
				+ p.getBoolean("allowpush", true) + " " + p.getBoolean("onlywifi", true) + " " + p.getInt("fling_gap", 0) + " " + p.getInt("download_finish_tip", 0));
		// A new instance must read its state back from SYSTEM_SETTING.
		Activity again = Robolectric.buildActivity(SetAutoDownloadActivity.class).setup().get();
		assertTrue(((ToggleButton) again.findViewById(R.id.tb_setting_unpowerdownload)).isChecked());
		assertFalse(((ToggleButton) again.findViewById(R.id.setting_only_wifi)).isChecked());
		assertEquals(3, ((Spinner) again.findViewById(R.id.spinner)).getSelectedItemPosition());
		assertEquals(2, ((Spinner) again.findViewById(R.id.spinner_notify)).getSelectedItemPosition());
		((ToggleButton) again.findViewById(R.id.tb_setting_autodownload)).performClick(); // 关掉自动缓存：不插电缓存也复位
		// Default true, so only a stored false passes.
		assertFalse(p.getBoolean("allowunpower", true));
		assertEquals(View.GONE, again.findViewById(R.id.ll_unpowerdownload).getVisibility());
		// Clears the shared preferences for the other tests.
		p.edit().clear().commit();
	}

	@Test
	public void softRecommendApkLinkStartsItsDownload() throws Exception {
		Activity page = tap(R.string.more_soft_recommend);
		String apk = link(loaded(page), ".apk");
		assertTrue(click(page, apk));
		// Started services are consumed one by one until one carries widgetItemInfo; a null result
		// means none did.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (service != null && !service.hasExtra("widgetItemInfo"))
			service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(service);
		// The download must be for the exact .apk link that was clicked.
		assertEquals(apk, ((com.nd.android.player.downloadRes.DownloadBean) service.getSerializableExtra("widgetItemInfo")).downloadUrl);
	}

	@Test
	public void checkForUpdateShowsTheDialogWhenNewer() throws Exception {
		Activity more = tap(R.string.more_list_update);
		Intent dialog = started(more);
		assertEquals(SoftUpdateDialog.class.getName(), dialog.getComponent().getClassName());
		// The server offers 2.30, newer than the 2.20 version in the request URLs.
		assertEquals("2.30", dialog.getStringExtra("new_version"));
	}

	@Test
	public void checkForUpdateTipsWhenNoneOrNoConnection() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Mutable package info lets the test change the version name the app reads.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// Installed 2.30 equals the offered version, so the "no new version" tip naming 2.30 is
		// expected.
		info.versionName = "2.30";
		tap(R.string.more_list_update);
		toast(R.string.update_label_not_found_new_version, "2.30");
		// Back to 2.20 so the next check would find an update if it connected.
		info.versionName = "2.20";
		ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() { // 连不上：经一个没人听的端口
			public List<Proxy> select(URI uri) {
				return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		// The default selector is restored in finally so that later tests reach the server.
		try {
			tap(R.string.more_list_update);
			toast(R.string.update_label_connect_error);
		} finally {
			ProxySelector.setDefault(direct);
		}
	}

	@Test
	public void feedbackNeedsContentIsStoredUploadedThenRemovedAndRepliesListIt() throws Exception {
		Activity page = tap(R.string.more_list_feedback);
		// Confirming with empty content must only show the missing-content tip.
		page.findViewById(R.id.feedback_confirm).performClick();
		toast(R.string.user_feedback_content_miss);
		((EditText) page.findViewById(R.id.feedback_content)).setText("播放时声音断续");
		page.findViewById(R.id.feedback_confirm).performClick();
		toast(R.string.user_feedback_send_success);
		// Waits for both the server record ending with the text and an empty local store; an
		// exception while reading counts as not yet.
		assertTrue(AppDriver.waitFor(() -> {
			try {
				return ServerTestRunner.server().records("feedback").stream().anyMatch(r -> r.endsWith("播放时声音断续"))
						&& UserFeedbackProvider.getAllUserFeedBack(page).isEmpty();
			} catch (Exception e) {
				return false;
			}
		}));
		// common_operate opens the reply page inside the frame.
		page.findViewById(R.id.common_operate).performClick();
		Activity replies = top();
		assertSame(UserFeedbackReplyActivity.class, replies.getClass());
		// The reply page's HTML, fetched directly, must include the text sent.
		assertTrue(get(loaded(replies)).contains("播放时声音断续"));
	}

	@Test
	public void feedbackOfflineStaysStoredUntilALaterUpload() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the app see no connection; the old value is kept to restore.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity page = tap(R.string.more_list_feedback);
		((EditText) page.findViewById(R.id.feedback_content)).setText("离线时写的反馈");
		page.findViewById(R.id.feedback_confirm).performClick();
		shadowOf(cm).setActiveNetworkInfo(online);
		// Offline, the feedback stays as the first stored entry.
		assertEquals("离线时写的反馈", UserFeedbackProvider.getAllUserFeedBack(app).get(0).getContent());
		// Running the task later uploads the entry and empties the store.
		new PostFeedBackTask(app).execute();
		assertTrue(AppDriver.waitFor(() -> UserFeedbackProvider.getAllUserFeedBack(app).isEmpty()));
		assertTrue(ServerTestRunner.server().records("feedback").stream().anyMatch(r -> r.endsWith("离线时写的反馈")));
	}

	@Test
	public void aboutShowsItsAssetAndHelpOpens() throws Exception {
		Activity about = tap(R.string.more_list_about);
		assertEquals("file:///android_asset/about.htm", loaded(about));
		// open throws if the asset is missing, so this checks that about.htm is packaged.
		about.getAssets().open("about.htm").close();
		Intent help = started(tap(R.string.more_help));
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		// Building HelpActivity with the started intent checks that it launches.
		Robolectric.buildActivity(HelpActivity.class, help).setup();
	}

	@Test
	public void findPasswordShowsItOnTheRightAnswerOnly() throws Exception {
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
		// Stored password "1234", answer "北京", question index 0.
		p.edit().putString("pwd_enc", "1234").putString("pwd_answer", "北京").putInt("pwd_question_index", 0).commit();
		Activity page = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		EditText answer = page.findViewById(R.id.editText1);
		answer.setText("上海");
		page.findViewById(R.id.button1).performClick();
		// A wrong answer gives only the error tip.
		toast(R.string.pwd_set_answer_error);
		answer.setText("北京");
		page.findViewById(R.id.button1).performClick();
		// The right answer shows a dialog whose message is the stored password.
		assertEquals("1234", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		p.edit().clear().commit();
	}
}
