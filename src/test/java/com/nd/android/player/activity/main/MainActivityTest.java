/*
 * Drives the home screen inside the main frame against the server from ServerTestRunner. Each test
 * calls home, which resets the account, fetches the day's config the way start-up does and opens
 * the frame on menu 0. The tests then check the hot carousel, the cover cache, the tag rows, the
 * login button and the history popup. Helpers read an item's name, bitmap or drawable resource,
 * and opened follows a click into the detail page and downloads what its web view loaded. The vip
 * flag and session are reset after every test because they live in shared static state.
 */
package com.nd.android.player.activity.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.player.AppDriver;
import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.MainFrameActivity;
import com.nd.android.player.activity.common.CommonContentViewerActivity;
import com.nd.android.player.activity.more.ProfileActivity;
import com.nd.android.player.activity.player.VideoPlayerActivity;
import com.nd.android.player.bean.VideoItem;
import com.nd.android.player.sessionmanage.SessionManage;
import com.nd.android.player.task.InitNotNecessaryTask;
import com.nd.android.player.util.NdUserSessionInfoNetUtil;
import com.nd.android.player.util.ZoomImageUtil;
import com.nd.android.player.xmlutil.XMLParse;

/** 首页：热播轮播、封面缓存、标签行、播放历史、登录按钮 */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * Frame opened by the most recent home call, kept static so a test can see which child
	 * activity the frame shows after a click.
	 */
	static MainFrameActivity frame;

	/** 像启动时那样取一次当天配置，再打开主界面的首页 */
	static MainActivity home() throws Exception {
		resetAccount(); // 别的测试类可能留下登录或会员状态
		// Deleting the cached first-page config makes the start-up task fetch it again. Launch
		// then waits until MainConfig.xml exists.
		new File(SystemConst.LOCALCACHE_PATH + "FirstPageConfig.xml").delete();
		new InitNotNecessaryTask(RuntimeEnvironment.getApplication()).execute();
		File cfg = new File(SystemConst.LOCALCACHE_PATH + "MainConfig.xml");
		assertTrue(AppDriver.waitFor(() -> cfg.exists()));
		frame = AppDriver.launch(MainFrameActivity.class, new Intent().putExtra("MENU", 0));
		// With MENU 0 the home screen is the frame's current local activity.
		MainActivity main = (MainActivity) frame.getLocalActivityManager().getCurrentActivity();
		shadowOf(main).setParent(frame); // 如 Android 的 LocalActivityManager 那样（Robolectric 未设）
		return main;
	}

	@After
	public void signOut() throws Exception {
		resetAccount();
	}

	static void resetAccount() throws Exception {
		// The vip flag is cleared so a later login sees a plain account. Logout runs only when a
		// session id exists.
		ServerTestRunner.server().account("10001").vip = false;
		if (SessionManage.getSessionId() != null)
			NdUserSessionInfoNetUtil.logout(RuntimeEnvironment.getApplication(), false, null);
	}

	static String name(View item) {
		return ((TextView) item.findViewById(R.id.gallery_album_name)).getText().toString();
	}

	/**
	 * Expects the cover to be a BitmapDrawable; any other drawable type makes the cast throw
	 * ClassCastException.
	 */
	static Bitmap shown(View item) {
		return ((BitmapDrawable) ((ImageView) item.findViewById(R.id.gallery_image)).getDrawable()).getBitmap();
	}

	/**
	 * Returns the resource id the drawable was created from, so star and login icons are compared
	 * by resource rather than by pixels.
	 */
	static int res(View v) {
		return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	/** 点击后打开的详情页：所载入地址上替身服务器给出的网页 */
	static String opened(Activity from) throws Exception {
		// Builds the content viewer from the next started intent, then opens the last URL its
		// WebView loaded and returns the body decoded as UTF-8, so callers can match the page
		// title.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(CommonContentViewerActivity.class.getName(), next.getComponent().getClassName());
		CommonContentViewerActivity page = Robolectric.buildActivity(CommonContentViewerActivity.class, next).create().get();
		String url = shadowOf((WebView) page.findViewById(R.id.common_web)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void hotCarouselShowsHotFeedAdvancesAndOpensDetail() throws Exception {
		MainActivity main = home();
		Gallery gallery = main.findViewById(R.id.main_gallery_id);
		TextView caption = main.findViewById(R.id.switcher_text);
		// 热播 = hot=1 的专辑按评分
		String[] names = { "长河落日", "山海之间", "星星小镇", "城市之光", "欢乐厨房" };
		// Waits for a selected item and also for the config file in DIR_GALLERY, so the feed is in
		// place before the automatic advance is timed.
		assertTrue(AppDriver.waitFor(() -> gallery.getSelectedView() != null && new File(MainActivity.DIR_GALLERY + MainActivity.FILE_CONFIG).exists()));
		int first = gallery.getSelectedItemPosition();
		assertTrue(AppDriver.waitFor(() -> gallery.getSelectedItemPosition() == first + 1)); // 3 秒后自动前进
		int pos = gallery.getSelectedItemPosition();
		// The modulo maps the gallery position onto the five names; for example, position 6 gives
		// index 1.
		assertEquals(names[pos % 5], caption.getText().toString());
		gallery.performItemClick(gallery.getSelectedView(), pos, pos);
		assertTrue(opened(main).contains("<title>" + names[pos % 5]));
		// The switcher indicator holds one child per carousel item, five in all.
		assertEquals(5, ((LinearLayout) main.findViewById(R.id.switcher)).getChildCount());
	}

	@Test
	public void coverCacheShowsDefaultForMissingCoverAndRemovesStaleOnes() throws Exception {
		// An empty cover file whose id is not in the feed; the home screen is expected to delete
		// it as stale.
		File stale = new File(MainActivity.DIR_GALLERY, "999.jpg");
		stale.getParentFile().mkdirs();
		new FileOutputStream(stale).close();
		// Removing the feed's covers forces each one to be downloaded. While images are down those
		// downloads fail, so the default picture is shown.
		for (String id : new String[] { "101", "201", "301", "102", "401" })
			new File(MainActivity.DIR_GALLERY + id + ".jpg").delete();
		ServerTestRunner.server().imagesDown = true; // 先取不到封面
		MainActivity main;
		Gallery gallery;
		Bitmap def;
		// The finally block turns image serving back on even when an assertion fails, so later
		// steps and tests can get covers.
		try {
			main = home();
			gallery = main.findViewById(R.id.main_gallery_id);
			// The default image goes through formatBitmap so sameAs can compare it with the bitmap
			// the gallery shows.
			def = ZoomImageUtil.formatBitmap(BitmapFactory.decodeResource(main.getResources(), R.drawable.pic_gallery_default));
			assertTrue(AppDriver.waitFor(() -> gallery.getSelectedView() != null && shown(gallery.getSelectedView()).sameAs(def)));
			assertTrue(AppDriver.waitFor(() -> !stale.exists()));
		} finally {
			ServerTestRunner.server().imagesDown = false;
		}
		// 缺失的封面随后从替身服务器取回、写入缓存，刷新后显示出来
		File cover = new File(MainActivity.DIR_GALLERY + "101.jpg");
		// Polls for a non-empty file because the cover is written in the background once image
		// serving is back.
		assertTrue(AppDriver.waitFor(() -> cover.length() > 0));
		assertTrue(AppDriver.waitFor(() -> !shown(gallery.getSelectedView()).sameAs(def)));
	}

	@Test
	public void tagRowsShowBadgesAndStarsAndVipRowAfterVipSignIn() throws Exception {
		MainActivity main = home();
		LinearLayout rows = main.findViewById(R.id.beans_layout);
		// Two rows show before sign-in; the vip row appears only after a vip login, making three.
		assertTrue(AppDriver.waitFor(() -> rows.getChildCount() == 2));
		assertEquals("新片上线", ((TextView) rows.getChildAt(1).findViewById(R.id.bean_title)).getText().toString());
		// 标签行先显示缓存，下载回复到达时选中项回到中间：先等回复
		AtomicBoolean replied = new AtomicBoolean();
		// A marker task on the serial AsyncTask executor runs only after work queued on that
		// executor before it. Once it has run, idling the main looper applies the pending UI
		// update.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> replied.set(true));
		assertTrue(AppDriver.waitFor(replied::get));
		shadowMainLooper().idle();
		// 标签 1 按日期：401,201,101,301,102,...；选中 102（城市之光：2 元，7 分）
		Gallery row = rows.getChildAt(0).findViewById(R.id.gallery);
		// The row first selects 欢乐厨房; moving four items on lands on 城市之光 in the date order given
		// above.
		assertTrue(AppDriver.waitFor(() -> row.getSelectedView() != null && name(row.getSelectedView()).equals("欢乐厨房")));
		row.setSelection(row.getSelectedItemPosition() + 4);
		assertTrue(AppDriver.waitFor(() -> name(row.getSelectedView()).equals("城市之光")));
		View item = row.getSelectedView();
		assertEquals(View.VISIBLE, item.findViewById(R.id.icon_sale).getVisibility());
		assertEquals(View.GONE, item.findViewById(R.id.icon_vip).getVisibility());
		ViewGroup stars = item.findViewById(R.id.star_layout);
		int full = R.drawable.icon_star_check_small, half = R.drawable.icon_star_half_small, none = R.drawable.icon_star_uncheck_small;
		// Expected stars for the rating of 7 given above are three full, one half and one empty,
		// which is the rating halved to 3.5.
		int[] want = { full, full, full, half, none };
		for (int i = 0; i < 5; i++)
			assertEquals(want[i], res(stars.getChildAt(i)));
		row.performItemClick(item, row.getSelectedItemPosition(), 0);
		assertTrue(opened(main).contains("<title>城市之光"));

		// 会员帐号登录后，会员行出现
		ServerTestRunner.server().account("10001").vip = true;
		// Clicking login after the vip flag is set is expected to sign in and add the vip row as
		// the third child.
		main.findViewById(R.id.icon_login).performClick();
		assertTrue(AppDriver.waitFor(() -> rows.getChildCount() == 3));
		assertEquals("会员独享", ((TextView) rows.getChildAt(2).findViewById(R.id.bean_title)).getText().toString());
		Gallery vipRow = rows.getChildAt(2).findViewById(R.id.gallery);
		assertTrue(AppDriver.waitFor(() -> vipRow.getSelectedView() != null && vipRow.getSelectedView().findViewById(R.id.icon_vip).getVisibility() == View.VISIBLE));
	}

	@Test
	public void loginButtonAutoLogsInAndOpensProfileInFrame() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Auto login is turned on in shared preferences before launch, so the home screen signs in
		// without a click.
		app.getSharedPreferences(SystemConst.SYSTEM_SETTING_NAME, Context.MODE_PRIVATE).edit().putBoolean("auto_login", true).commit();
		MainActivity main = home();
		ImageView login = main.findViewById(R.id.icon_login);
		// The icon changes to btn_logined once signed in, and the server must then have an account
		// for the current session id.
		assertTrue(AppDriver.waitFor(() -> res(login) == R.drawable.btn_logined));
		assertNotNull(ServerTestRunner.server().account(SessionManage.getSessionId()));
		// With a session, login opens the profile as the frame's current activity instead of as a
		// separate screen.
		login.performClick();
		assertTrue(frame.getLocalActivityManager().getCurrentActivity() instanceof ProfileActivity);
	}

	@Test
	public void historyPopupPlaysCleansAndTipsWhenEmptyOrMissing() throws Exception {
		File history = new File(SystemConst.HISTORYFILE);
		history.delete();
		XMLParse.getHistoryListByDir(history.getPath(), PlayerApplication.historyList); // 启动时读入（没有则建空文件）
		MainActivity main = home();
		View icon = main.findViewById(R.id.icon_history);
		icon.performClick();
		// An empty history shows only this toast and no popup.
		assertEquals(main.getString(R.string.history_empty), ShadowToast.getTextOfLatestToast());

		File played = new File(SystemConst.ROOT_PATH, "home-history.mp4");
		played.getParentFile().mkdirs();
		new FileOutputStream(played).close();
		// 播放器记下的历史（setOnlyFilePath：setFilePath 会载入 NDVDecode 的本地库，一个 JVM 只能由一个类加载器载入）
		for (String path : new String[] { played.getPath(), SystemConst.ROOT_PATH + "home-gone.mp4" }) {
			VideoItem v = new VideoItem();
			v.setFileName(new File(path).getName());
			v.setOnlyFilePath(path);
			PlayerApplication.historyList.add(v);
		}
		// The list is saved to the history file so the later clean can be checked against the
		// file's contents.
		XMLParse.writeHistoryFile(history, PlayerApplication.historyList);
		icon.performClick();
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.history_listview);
		assertTrue(AppDriver.waitFor(() -> list.getChildCount() == 2));
		// Row 1 is the missing file and gives the history_error toast; row 0 starts the player
		// with a file URI.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(main.getString(R.string.history_error), ShadowToast.getTextOfLatestToast());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("file://" + played.getPath(), play.getDataString());

		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.history_clean).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		// Confirming the clean empties the shared history list and removes the entry from the
		// history file.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.waitFor(() -> PlayerApplication.historyList.isEmpty()));
		assertFalse(new String(Files.readAllBytes(history.toPath()), StandardCharsets.UTF_8).contains("home-history"));
		played.delete();
	}
}
