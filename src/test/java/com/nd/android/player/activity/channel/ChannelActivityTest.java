/*
 * Tests the channel tab: which titles appear with and without VIP status, the list-type, sort and
 * area filters, paging, opening a detail page, and that a reply for an abandoned title never lands
 * in the new title's list. open() makes sure the channel config is cached by running the startup
 * task once, then opens the frame on menu 1. names() and shows() compare the adapter's video names
 * as an exact ordered list. VIP status is held in a shared instance, so every test sets it and the
 * VIP test restores it.
 */
package com.nd.android.player.activity.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.player.AppDriver;
import com.nd.android.player.R;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.MainFrameActivity;
import com.nd.android.player.bean.MainVideoInfo;
import com.nd.android.player.sessionmanage.VipInfo;
import com.nd.android.player.task.InitNotNecessaryTask;

@RunWith(ServerTestRunner.class)
public class ChannelActivityTest {

	/** 打开频道页：先由启动任务取得频道配置（GetFirstPage），再进入第 1 个标签 */
	static ChannelActivity open() throws Exception {
		// The startup task runs only when the config file is missing; waitFor then polls until the
		// file appears.
		File cfg = new File(SystemConst.LOCALCACHE_PATH + "FirstPageConfig.xml");
		if (!cfg.exists()) {
			new InitNotNecessaryTask(RuntimeEnvironment.getApplication()).execute();
			assertTrue(AppDriver.waitFor(cfg::exists));
		}
		// MENU 1 selects the channel tab. visible() attaches the views so clicks and list
		// selection act on laid-out children.
		MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class, new Intent().putExtra("MENU", 1)).setup().visible().get();
		return (ChannelActivity) frame.getLocalActivityManager().getCurrentActivity();
	}

	static List<String> names(ListView list) {
		List<String> l = new ArrayList<String>();
		// Reads from the adapter, not from visible rows, so rows off screen still count.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			l.add(((MainVideoInfo) list.getAdapter().getItem(i)).getName());
		return l;
	}

	static boolean shows(ListView list, String... names) {
		// Asserts the full list in order, so an extra, missing or reordered name fails.
		return names(list).equals(java.util.Arrays.asList(names));
	}

	@Test
	public void filtersPagingAndDetail() throws Exception {
		// Non-VIP status is set before opening, because the title count depends on it.
		VipInfo.getInstance(RuntimeEnvironment.getApplication()).setVip(false);
		ChannelActivity ch = open();
		ViewGroup titles = ch.findViewById(R.id.ll), lists = ch.findViewById(R.id.listtype_layout), sorts = ch.findViewById(R.id.rank_down);
		ListView list = ch.findViewById(R.id.album_list_view);
		assertEquals(4, titles.getChildCount()); // 会员专区只给会员
		assertTrue(AppDriver.waitFor(() -> shows(list, "长河落日", "城市之光", "雨巷"))); // 电影，按最新
		// Opens the sort panel; child 2 of rank_down is the sort by name.
		ch.findViewById(R.id.rank_button).performClick();
		sorts.getChildAt(2).performClick(); // 按名称
		assertTrue(AppDriver.waitFor(() -> shows(list, "城市之光", "长河落日", "雨巷")));
		lists.getChildAt(3).performClick(); // 付费
		assertTrue(AppDriver.waitFor(() -> shows(list, "城市之光")));
		// Child 0 clears the paid filter; a count of 3 shows all three films again.
		lists.getChildAt(0).performClick();
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 3));
		ch.findViewById(R.id.btn_filter).performClick();
		ViewGroup areas = ch.findViewById(R.id.filter_detail_layout).findViewById(R.id.detail_scroll_layout);
		areas.getChildAt(1).performClick(); // 地区：港台
		assertTrue(AppDriver.waitFor(() -> shows(list, "雨巷")));

		titles.getChildAt(3).performClick(); // 综艺：13 部，分两页
		// Thirteen items load as a first page of 10; selecting row 9 binds the last row and
		// fetches the remaining 3.
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 10));
		list.setSelection(9); // 绑定末行即取下一页
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 13));
		// On the final page, binding the last row shows the end-of-list toast instead of another
		// request, and the count stays 13.
		list.setSelection(12);
		assertTrue(AppDriver.waitFor(() -> "已经到底了".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(13, list.getAdapter().getCount());
		assertEquals("周末大挑战", names(list).get(0));

		// Row 0 is the album with id 404, so the started detail URL is VIDEO_ALBUM_DETAIL followed
		// by "404".
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = shadowOf(ch).getNextStartedActivity();
		assertEquals(SystemConst.VIDEO_ALBUM_DETAIL + "404", detail.getStringExtra("URL"));
		// 回到短的电影列表：末行之后迟到的封面重绘不再在别的测试里弹"已经到底了"
		titles.getChildAt(0).performClick();
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 3));
	}

	@Test
	public void quickTitleSwitchShowsOnlyTheLastTitle() throws Exception {
		VipInfo.getInstance(RuntimeEnvironment.getApplication()).setVip(false);
		ChannelActivity ch = open();
		ViewGroup titles = ch.findViewById(R.id.ll);
		ListView list = ch.findViewById(R.id.album_list_view);
		assertTrue(AppDriver.waitFor(() -> shows(list, "长河落日", "城市之光", "雨巷")));
		titles.getChildAt(1).performClick(); // 电视剧：请求发出，回复尚未处理
		titles.getChildAt(2).performClick(); // 随即改选动漫
		// 两个请求依次完成，电视剧的回复先到，不得接进动漫的列表
		boolean onlyNew = AppDriver.waitFor(() -> shows(list, "星星小镇", "机器人阿布", "云上花园"));
		// waitFor returns false on timeout, and the message then shows which names the list
		// actually held.
		assertTrue("只应列出动漫，实为 " + names(list), onlyNew);
	}

	@Test
	public void vipSeesVipType() throws Exception {
		VipInfo.getInstance(RuntimeEnvironment.getApplication()).setVip(true);
		try {
			ChannelActivity ch = open();
			ViewGroup titles = ch.findViewById(R.id.ll);
			assertEquals(5, titles.getChildCount());
			ListView list = ch.findViewById(R.id.album_list_view);
			assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() > 0)); // 先等首个标签载完
			titles.getChildAt(4).performClick();
			assertTrue(AppDriver.waitFor(() -> shows(list, "深海", "极光")));
			assertEquals("会员专区", ((TextView) titles.getChildAt(4).findViewById(R.id.tv)).getText().toString());
		} finally {
			// finally restores non-VIP even if an assertion fails, so later tests in the same
			// process still see four titles.
			VipInfo.getInstance(RuntimeEnvironment.getApplication()).setVip(false);
		}
	}
}
