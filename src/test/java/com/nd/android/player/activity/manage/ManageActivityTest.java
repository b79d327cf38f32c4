/*
 * Drives the manage screen inside the main frame and checks several things in turn. It switches
 * child tabs by title click and by a leftward swipe. It checks the banner ad's size and the link
 * the ad opens on the test server. Last, it adds a download task while another tab is showing and
 * expects that task listed when the downloading tab is shown again. The static download list in
 * CommonDownloadService is emptied first, and the added task is removed at the end.
 */
package com.nd.android.player.activity.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nd.android.player.AppDriver;
import com.nd.android.player.R;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.ShadowChildActivity;
import com.nd.android.player.activity.MainFrameActivity;
import com.nd.android.player.bean.ItemType;
import com.nd.android.player.download.FileFetch;
import com.nd.android.player.download.FileFetchUtil;
import com.nd.android.player.service.CommonDownloadService;

@RunWith(ServerTestRunner.class)
@Config(shadows = ShadowChildActivity.class)
public class ManageActivityTest {

	@Test
	public void titleTabsSwitchBySwipeAndTheAdOpensItsLink() throws Exception {
		for (FileFetch left : CommonDownloadService.getObserveDownloadTaskList()) // 正在下载标签从空开始
			CommonDownloadService.removeDownloadingFileFetch(left);
		// MENU value 3 must make the frame's current child a ManageActivity, or the cast on the
		// next line fails.
		MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class, new Intent().putExtra("MENU", 3)).setup().get();
		ManageActivity manage = (ManageActivity) frame.getLocalActivityManager().getCurrentActivity();
		assertTrue(manage.getLocalActivityManager().getCurrentActivity() instanceof DownloadingActivity);
		ViewGroup titles = manage.findViewById(R.id.manager_frame_title);
		// Four title views; index 0 is the downloading tab and index 2 opens CollectVideoActivity.
		assertEquals(4, titles.getChildCount());
		titles.getChildAt(2).performClick();
		assertTrue(manage.getLocalActivityManager().getCurrentActivity() instanceof CollectVideoActivity);

		View content = manage.findViewById(R.id.manager_frame_bottom); // 向左滑：下一个标签
		long t = SystemClock.uptimeMillis();
		// Down at x=300, move to 200, up at 50, all at y=200 and 20 ms apart: a 250-pixel leftward
		// drag, which moves from the tab at index 2 to LocalVideoActivity.
		content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		content.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 200, 0));
		content.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 200, 0));
		assertTrue(manage.getLocalActivityManager().getCurrentActivity() instanceof LocalVideoActivity);

		View ad = manage.findViewById(R.id.adView);
		assertTrue(AppDriver.waitFor(() -> ad.getVisibility() == View.VISIBLE));
		// Height above zero shows the banner is laid out, and below the content's height shows it
		// does not take the whole area.
		assertTrue(AppDriver.waitFor(() -> ad.getHeight() > 0 && ad.getHeight() < content.getHeight())); // 横幅广告给标签页留出地方
		ad.performClick();
		Intent open = shadowOf(manage).getNextStartedActivity();
		// The ad click starts an activity whose data is the VIP page under the test server's base
		// URL.
		assertEquals(ServerTestRunner.base() + "iPhoneVideo/VIP.aspx", open.getDataString());

		// 别的标签下新加的下载任务，切回正在下载时即显示
		FileFetchUtil.createDownloadFileFlagManual(null, ServerTestRunner.base() + "media/202/2021.mp4", ItemType.VIDEO, "2021", "旧城新事 第1集.mp4", "旧城新事", 49152, "2");
		// Clicking title 0 brings the downloading tab back after the task was created under the
		// local video tab.
		titles.getChildAt(0).performClick();
		ListView albums = manage.getLocalActivityManager().getCurrentActivity().findViewById(R.id.manage_album_listview);
		// Exactly one album row is expected, for the task created with resource id "2021".
		assertTrue(AppDriver.waitFor(() -> albums.isShown() && albums.getChildCount() == 1));
		CommonDownloadService.removeDownloadingFileFetch(CommonDownloadService.getFileFetchBeanByResId("2021")); // 不留给别的测试
	}
}
