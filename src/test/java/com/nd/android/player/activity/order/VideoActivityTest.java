/*
 * Walks VideoActivity's five menu tabs. It checks each title and that each web tab loaded a URL
 * beginning with its SystemConst address that the test server answers. It then opens the search
 * tab, whose hot keywords must be stacked and must open a result page for the tapped key. On a
 * second build of the search screen the keywords must come back as the server's 12 keys.
 */
package com.nd.android.player.activity.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.nd.android.player.AppDriver;
import com.nd.android.player.R;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.common.CommonContentViewerActivity;
import com.nd.android.player.task.GetHotSearchKeyTask;
import com.nd.android.player.util.HttpRemoteRequest;

@RunWith(ServerTestRunner.class)
public class VideoActivityTest {

	@Test
	public void eachTabShowsItsPageAndSearchTakesHotKeys() throws Exception {
		VideoActivity v = Robolectric.buildActivity(VideoActivity.class).setup().visible().get();
		ViewGroup menu = v.findViewById(R.id.common_menu);
		// 菜单来自菜单资源：五项，标题依次为推荐、排行、分类、搜索、订阅
		int[] titles = { R.string.video_recommend, R.string.video_rank, R.string.video_sort, R.string.video_search, R.string.video_order };
		assertEquals(titles.length, menu.getChildCount());
		// Null for the search tab, which has no web page to check.
		String[] pages = { SystemConst.VIDEO_HOME_URL, SystemConst.VIDEO_RANK_URL, SystemConst.VIDEO_CATEGORY_URL, null, SystemConst.VIDEO_ORDER_URL };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(v.getString(titles[i]), ((TextView) menu.getChildAt(i)).getText().toString());
			// Tab 0 is shown on start, so it is not clicked.
			if (i > 0)
				menu.getChildAt(i).performClick();
			if (pages[i] == null)
				continue;
			WebView web = v.getLocalActivityManager().getCurrentActivity().findViewById(R.id.common_web);
			String url = shadowOf(web).getLastLoadedUrl();
			assertTrue(url, url.startsWith(pages[i]));
			assertNotNull(url, HttpRemoteRequest.sendRequest(v, url)); // 替身服务器提供该页
		}
		// 搜索页：热门关键字，点一个即按它搜索
		menu.getChildAt(3).performClick();
		Activity search = v.getLocalActivityManager().getCurrentActivity();
		assertEquals(VideoSearchActivity.class, search.getClass());
		ViewGroup keys = search.findViewById(R.id.layout_searchKeyArea);
		assertTrue(AppDriver.waitFor(() -> keys.getChildCount() > 0));
		// The first hot keyword starts with "长河".
		assertTrue(((TextView) keys.getChildAt(0)).getText().toString().startsWith("长河"));
		assertTrue(AppDriver.waitFor(() -> keys.getChildAt(0).getBottom() > 0 && keys.getChildAt(1).getTop() >= keys.getChildAt(0).getBottom())); // 一条在一条下面
		assertFalse(((View) keys.getParent().getParent()).findViewById(R.id.top_title).isShown()); // 只有本界面的标题栏
		keys.getChildAt(0).performClick();
		Intent result = shadowOf(search).getNextStartedActivity();
		assertEquals(CommonContentViewerActivity.class.getName(), result.getComponent().getClassName());
		String page = HttpRemoteRequest.sendRequest(v, result.getStringExtra("URL"));
		// Results must match the tapped key only.
		assertTrue(page, page.contains("长河落日") && !page.contains("山海之间"));

		// 再次进入（搜索词缓存已写好）：区域仍只放热门关键字
		AtomicBoolean firstDone = new AtomicBoolean(), againDone = new AtomicBoolean();
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this marker runs only after the
		// tasks queued before it; the cache file must also exist.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> firstDone.set(true));
		assertTrue(AppDriver.waitFor(() -> firstDone.get() && new File(GetHotSearchKeyTask.SEARCH_WORD_FILE).exists()));
		Activity again = Robolectric.buildActivity(VideoSearchActivity.class).setup().get();
		// Same marker for the tasks the second search screen queued.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> againDone.set(true));
		assertTrue(AppDriver.waitFor(againDone::get));
		// Runs the UI work those tasks posted to the main looper before the keyword area is
		// counted.
		shadowMainLooper().idle();
		assertEquals(12, ((ViewGroup) again.findViewById(R.id.layout_searchKeyArea)).getChildCount()); // 替身服务器的 12 个热门关键字
	}
}
