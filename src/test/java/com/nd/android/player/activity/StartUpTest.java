/*
 * Drives the app from the splash screen through help, the five-tab frame, widget launch
 * parameters, exit prompts and sign-in against the test server. started() polls the splash's
 * queued Intents for one screen type and drops the others, such as an update dialog. follow() then
 * launches that Intent as the next screen, and setWifi() sets the emulated network type that the
 * splash's Wi-Fi tip depends on. Tests that need the first-run path reset the SYSTEM_SETTING
 * "help" flag to false.
 */
package com.nd.android.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.nd.android.player.AppDriver;
import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.channel.ChannelActivity;
import com.nd.android.player.activity.common.CommonContentViewerActivity;
import com.nd.android.player.activity.main.MainActivity;
import com.nd.android.player.activity.manage.ManageActivity;
import com.nd.android.player.activity.more.MoreActivity;
import com.nd.android.player.activity.search.SearchActivity;
import com.nd.android.player.service.CommonDownloadService;
import com.nd.android.player.service.MonitorService;
import com.nd.android.player.service.WifiShareService;
import com.nd.android.player.sessionmanage.SessionManage;
import com.nd.android.player.util.NdUserSessionInfoNetUtil;
import com.nd.android.player.view.WaitingView;

/** 启动、闪屏、帮助、主框架（标签、返回退出、小部件参数）与登录 */
@RunWith(ServerTestRunner.class)
public class StartUpTest {

	/** from 打开的那个 type 界面的 Intent（其它同时打开的界面如升级对话框略过） */
	private static Intent started(Activity from, Class<? extends Activity> type) throws Exception {
		// A one-element array lets the lambda store its find, because captured locals must be
		// effectively final.
		Intent[] next = { null };
		AppDriver.waitFor(() -> {
			// Each polled Intent is consumed whether or not it matches, so skipped screens are
			// gone for later calls. The loop stops as soon as one match is stored.
			for (Intent i; next[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null;)
				if (i.getComponent().getClassName().equals(type.getName()))
					next[0] = i;
			// waitFor retries this, so a screen started later from a background task is still
			// caught.
			return next[0] != null;
		});
		// The waitFor result is not checked. A timeout shows up here instead, with a message
		// naming both screens.
		assertNotNull(type + " not started by " + from, next[0]);
		return next[0];
	}

	private static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
		// The launched screen can itself be passed to started() or follow(), so one screen can be
		// chained to the next.
		return AppDriver.launch(type, started(from, type));
	}

	private static void setWifi(boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected network whose type is either Wi-Fi or mobile. The splash's tip toast
		// appears only for the mobile case.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void firstRunShowsHelpThenTheFrameAndLaterRunsGoStraightToTheFrame() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// help=false makes this a first run, so the splash routes to the help screen. commit
		// writes synchronously, before the splash reads it.
		app.getSharedPreferences("SYSTEM_SETTING", 0).edit().putBoolean("help", false).commit();
		// Wi-Fi keeps the non-Wi-Fi tip out of this run.
		setWifi(true);
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Activity help = follow(loading, HelpActivity.class);
		assertTrue(loading.isFinishing());
		// 初始化：历史记录已读，三个服务已启动
		assertTrue(PlayerApplication.hasReadHistory);
		List<String> services = new ArrayList<>();
		// Drains every queued service start. containsAll tolerates extra or repeated services.
		for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			services.add(s.getComponent().getClassName());
		assertTrue(services.toString(), services.containsAll(List.of(CommonDownloadService.class.getName(),
				MonitorService.class.getName(), WifiShareService.class.getName())));
		// Back on the help screen moves on to the frame.
		help.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		follow(help, MainFrameActivity.class);

		// The second launch must skip help and go straight to the frame, proving the first run
		// recorded that help was seen.
		follow(Robolectric.buildActivity(LoadingActivity.class).setup().get(), MainFrameActivity.class);
	}

	@Test
	public void splashTipsOffWifiAndAsksBeforeExitingOnBack() throws Exception {
		// A mobile network makes the splash show the tip toast as it is created.
		setWifi(false);
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals("您当前的网络环境不为WIFI，建议使用WIFI环境", ShadowToast.getTextOfLatestToast());
		loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on the splash opens a confirmation dialog instead of finishing at once.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(loading.getString(R.string.common_exit_confirm), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 退出：结束闪屏并停止 Wi-Fi 分享服务
		Intent[] stopped = { null };
		// The service can stop after the click returns, so this polls. The array carries the
		// stopped Intent out of the lambda.
		assertTrue(AppDriver.waitFor(() -> (stopped[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null));
		assertEquals(WifiShareService.class.getName(), stopped[0].getComponent().getClassName());
		assertTrue(loading.isFinishing());

		// Resetting clears the earlier toast, so null below means the Wi-Fi launch showed no toast
		// at all.
		ShadowToast.reset();
		setWifi(true);
		Robolectric.buildActivity(LoadingActivity.class).setup();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theFiveTabsSwitchAndBackTwiceExits() throws Exception {
		MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class).setup().get();
		LinearLayout menu = frame.findViewById(R.id.common_menu);
		// This order must match the menu children from left to right.
		Class<?>[] tabs = { MainActivity.class, ChannelActivity.class, SearchActivity.class, ManageActivity.class, MoreActivity.class };
		assertEquals(tabs.length, menu.getChildCount());
		// Clicking from the last tab down ends on MainActivity, the home page whose loading the
		// back-key check below waits for.
		for (int i = tabs.length - 1; i >= 0; i--) {
			menu.getChildAt(i).performClick();
			assertEquals(tabs[i], frame.getLocalActivityManager().getCurrentActivity().getClass());
		}
		AppDriver.waitFor(() -> WaitingView.showView == null); // 首页加载完（加载中按返回先关掉等待框）
		// The first back only warns with a toast; the process is still alive.
		frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// A second back kills the process. ShadowProcess only records the kill, so the test keeps
		// running.
		frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** 闪屏交给主框架：只建主框架（onCreate 里处理小部件参数） */
	private static MainFrameActivity frame(Activity loading) throws Exception {
		// Uses the Intent the splash actually started, so the widget extras it forwarded reach the
		// frame.
		return Robolectric.buildActivity(MainFrameActivity.class, started(loading, MainFrameActivity.class)).create().get();
	}

	@Test
	public void widgetVideoIdOpensTheAlbumDetail() throws Exception {
		// Only a videoId extra, with no launcher action, as a widget would send.
		Intent widget = new Intent().putExtra("videoId", "1001");
		Activity loading = Robolectric.buildActivity(LoadingActivity.class, widget).create().get(); // 在 onCreate 里就结束
		assertTrue(loading.isFinishing());
		// The detail URL is VIDEO_ALBUM_DETAIL followed by the id, here "1001".
		Intent detail = started(frame(loading), CommonContentViewerActivity.class);
		assertEquals(SystemConst.VIDEO_ALBUM_DETAIL + "1001", detail.getStringExtra("URL"));
	}

	@Test
	public void widgetLinkOpensThePage() throws Exception {
		// The link points at the test server, and the opened page must receive it unchanged.
		String link = ServerTestRunner.base() + "iPhoneVideo2/Index.aspx";
		Intent detail = started(frame(Robolectric.buildActivity(LoadingActivity.class, new Intent().putExtra("linkUrl", link)).create().get()),
				CommonContentViewerActivity.class);
		assertEquals(link, detail.getStringExtra("URL"));
	}

	@Test
	public void widgetHotKeyOpensTheSearchTab() throws Exception {
		// The hotkey extra must leave the search tab as the frame's current activity.
		MainFrameActivity frame = frame(Robolectric.buildActivity(LoadingActivity.class, new Intent().putExtra("hotkey", "山海")).create().get());
		assertTrue(frame.getLocalActivityManager().getCurrentActivity() instanceof SearchActivity);
	}

	@Test
	public void aLauncherExtraThatIsNoWidgetParameterStillLoadsAndShowsHelp() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("SYSTEM_SETTING", 0).edit().putBoolean("help", false).commit();
		setWifi(true);
		// The extras are not empty, but "profile" is not one of the widget keys, so the splash
		// must take the normal path.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("profile", 0);
		Activity loading = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
		// 不是小部件参数：照常加载数据，首次运行进帮助（不直接跳主框架）
		started(loading, HelpActivity.class);
		assertTrue(loading.isFinishing());
	}

	@Test
	public void signInGoesThroughTheSdkAndTheServerAndSignOutClosesTheSession() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// -1 marks "no reply yet". The handler stores msg.what, and 0 is the success value the
		// asserts expect.
		int[] result = { -1 };
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				result[0] = msg.what;
			}
		};
		// login replies through the handler on the main looper. waitFor polls until a message has
		// been handled.
		NdUserSessionInfoNetUtil.login(app, false, handler);
		assertTrue(AppDriver.waitFor(() -> result[0] != -1));
		assertEquals(0, result[0]);
		assertTrue(NdUserSessionInfoNetUtil.isLogined(app));
		String session = SessionManage.getSessionId();
		// The test server maps the new session to the account named "10001".
		assertEquals("10001", ServerTestRunner.server().account(session).name);

		// The marker is reset so the next wait sees only the logout reply.
		result[0] = -1;
		NdUserSessionInfoNetUtil.logout(app, false, handler);
		assertTrue(AppDriver.waitFor(() -> result[0] != -1));
		assertEquals(0, result[0]);
		assertFalse(NdUserSessionInfoNetUtil.isLogined(app));
		// After logout the server no longer has an account for the old session id.
		assertNull(ServerTestRunner.server().account(session));
	}
}
