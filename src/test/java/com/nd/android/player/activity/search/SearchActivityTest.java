/*
 * Exercises the search page hosted in MainFrameActivity against the test server. It covers the
 * hot-word cloud, keyword search with paging, search history and how it is saved, and entry from
 * the widget hot key and the search key. frame resets SearchActivity.isFirstPage and builds a
 * visible frame whose MENU extra picks the first page. The other helpers turn adapters and view
 * groups into string lists for comparison.
 */
package com.nd.android.player.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.player.AppDriver;
import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.activity.MainFrameActivity;
import com.nd.android.player.activity.base.BaseActivityGroup;
import com.nd.android.player.bean.MainVideoInfo;
import com.nd.android.player.service.CommonDownloadService;
import com.nd.android.player.task.GetHotSearchKeyTask;
import com.nd.android.player.widget.PlayerWidgetBean;

@RunWith(ServerTestRunner.class)
public class SearchActivityTest {

	static MainFrameActivity frame(int menu) {
		// isFirstPage is static, so it is reset here to keep page state from one frame out of the
		// next.
		SearchActivity.isFirstPage = true;
		return Robolectric.buildActivity(MainFrameActivity.class, new Intent().putExtra("MENU", menu)).setup().visible().get();
	}

	static List<String> names(ListView list) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			l.add(((MainVideoInfo) list.getAdapter().getItem(i)).getName());
		return l;
	}

	static List<String> texts(ViewGroup g) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < g.getChildCount(); i++)
			l.add(((TextView) g.getChildAt(i)).getText().toString());
		return l;
	}

	static List<String> items(ListAdapter a) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++)
			l.add((String) a.getItem(i));
		return l;
	}

	static void fling(SearchActivity s) {
		// Three events at 0, 30 and 60 ms move from x 300 to 100 at a fixed y, a 200 px leftward
		// swipe fed straight to onTouchEvent.
		long t = SystemClock.uptimeMillis();
		s.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		s.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 200, 200, 0));
		s.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 200, 0));
	}

	/**
	 * History starts as just 雨巷, so searching that word later must not add a second copy.
	 */
	@Test
	public void keywordsHistoryResultsAndPaging() throws Exception {
		PlayerApplication.searchHistoryList.clear();
		PlayerApplication.searchHistoryList.add("雨巷");
		MainFrameActivity frame = frame(2);
		SearchActivity s = (SearchActivity) frame.getLocalActivityManager().getCurrentActivity();
		ViewGroup cloud = s.findViewById(R.id.layout_searchKeyArea);
		ListView list = s.findViewById(R.id.album_list_view);
		AutoCompleteTextView box = s.findViewById(R.id.searchEditText);
		String clear = s.getString(R.string.main_cleanhistory_tip);

		assertTrue(AppDriver.waitFor(() -> cloud.getChildCount() == 9)); // 热词云：九个
		List<String> first = texts(cloud);
		assertTrue(Arrays.asList("长河", "山海", "星星", "厨房", "城市", "雨巷", "远航", "机器人", "深海", "极光", "旅行", "声音", "花园").containsAll(first));
		fling(s);
		assertTrue(AppDriver.waitFor(() -> !texts(cloud).equals(first))); // 滑动换一批

		cloud.getChildAt(0).performClick(); // 点热词即搜索
		// Read after the click: whatever is at index 0 is what the result name and the box text
		// are checked against.
		String hot = texts(cloud).get(0);
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() > 0 && names(list).get(0).contains(hot)));
		assertEquals(hot, box.getText().toString());
		assertEquals(View.GONE, cloud.getVisibility());
		frame.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // 返回热词
		assertEquals(View.VISIBLE, cloud.getVisibility());
		assertEquals("", box.getText().toString());

		s.findViewById(R.id.SearchSubmit).performClick(); // 空关键字
		assertEquals(s.getString(R.string.search_null_tip), ShadowToast.getTextOfLatestToast());

		box.setText("嘉宾"); // 11 部：两页
		s.findViewById(R.id.SearchSubmit).performClick();
		// Eleven results come ten to a page: selecting index 9 loads the second page for 11 in
		// all, and selecting index 10 finds no more.
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 10));
		list.setSelection(9);
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 11));
		list.setSelection(10);
		assertTrue(AppDriver.waitFor(() -> "已经到底了".equals(ShadowToast.getTextOfLatestToast())));
		box.setText("雨巷"); // 两秒内重复提交不搜索
		// !performClick is false when the click is handled, so the wait keeps clicking submit
		// until the two-second guard lets the search through and the list shows 雨巷.
		assertTrue(AppDriver.waitFor(() -> names(list).equals(Arrays.asList("雨巷")) || !s.findViewById(R.id.SearchSubmit).performClick()));
		assertEquals(Arrays.asList("嘉宾", "雨巷", clear), PlayerApplication.searchHistoryList); // 新的在前，不重复
		AutoCompleteTextView again = frame(2).getLocalActivityManager().getCurrentActivity().findViewById(R.id.searchEditText);
		assertEquals(Arrays.asList("嘉宾", "雨巷", clear), items(again.getAdapter())); // 再进搜索页：清除项只一个

		Robolectric.buildService(CommonDownloadService.class).create(); // 应用启动时已开启
		BaseActivityGroup.exit(frame); // 退出时保存（不含清除项）
		String saved = new String(Files.readAllBytes(new File(GetHotSearchKeyTask.SEARCH_HISTORY_FILE).toPath()), "UTF-8");
		// The saved order matches the list, newest first.
		assertTrue(saved.indexOf("嘉宾") < saved.indexOf("雨巷"));
		assertFalse(saved.contains(clear));

		box.setText(clear); // 选“清除历史记录”
		// The listener is given position 0 while the box holds the clear-history text, and the
		// whole list empties.
		box.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertTrue(PlayerApplication.searchHistoryList.isEmpty());
	}

	/**
	 * With hotKey set before the frame opens, the home frame switches to search and shows the
	 * single match 长河落日. A second frame opened the same way stays off the search page until
	 * KEYCODE_SEARCH brings it there.
	 */
	@Test
	public void widgetHotkeyAndSearchKeyOpenSearch() throws Exception {
		PlayerWidgetBean.hotKey = "长河";
		MainFrameActivity frame = frame(0);
		assertTrue(AppDriver.waitFor(() -> frame.getLocalActivityManager().getCurrentActivity() instanceof SearchActivity));
		ListView list = frame.getLocalActivityManager().getCurrentActivity().findViewById(R.id.album_list_view);
		assertTrue(AppDriver.waitFor(() -> names(list).equals(Arrays.asList("长河落日"))));

		assertTrue(AppDriver.waitFor(new File(GetHotSearchKeyTask.SEARCH_WORD_FILE)::exists)); // 搜索词缓存供下次打开

		MainFrameActivity home = frame(0);
		assertNotEquals(SearchActivity.class, home.getLocalActivityManager().getCurrentActivity().getClass());
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		SearchActivity s = (SearchActivity) home.getLocalActivityManager().getCurrentActivity();
		AutoCompleteTextView box = s.findViewById(R.id.searchEditText);
		box.setText("长"); // 提示：历史与搜索词（点搜索框重新过滤）
		assertTrue(AppDriver.waitFor(() -> items(box.getAdapter()).contains("长河落日") || !box.performClick()));
		// The first suggestion is 长河, the word searched from the widget.
		assertEquals("长河", box.getAdapter().getItem(0));
	}
}
