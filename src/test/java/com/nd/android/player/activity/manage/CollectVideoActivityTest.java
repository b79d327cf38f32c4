/*
 * Signs in and adds two album ids to the account's collect list on the server. It then opens the
 * collect tab of the manage screen inside the frame and checks that both albums are listed. It
 * also checks that cancelling one removes it on the server too, and that clicking a row opens the
 * album's detail URL. The remaining id and the session are cleared at the end.
 */
package com.nd.android.player.activity.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nd.android.player.AppDriver;
import com.nd.android.player.R;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.ShadowChildActivity;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.MainFrameActivity;
import com.nd.android.player.bean.MainVideoInfo;
import com.nd.android.player.server.StandInServer;
import com.nd.android.player.sessionmanage.SessionManage;
import com.nd.android.player.util.NdUserSessionInfoNetUtil;

@RunWith(ServerTestRunner.class)
@Config(shadows = ShadowChildActivity.class)
public class CollectVideoActivityTest {

	/**
	 * Returns the adapter position of the album with this id, or -1 when it is absent. It scans
	 * the adapter rather than the visible rows, so off-screen items are found.
	 */
	private static int row(ListView list, String id) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((MainVideoInfo) list.getAdapter().getItem(i)).getId().equals(id))
				return i;
		return -1;
	}

	@Test
	public void theAccountsCollectListShowsCancelsAndOpensDetail() throws Exception {
		NdUserSessionInfoNetUtil.login(RuntimeEnvironment.getApplication(), false, null);
		StandInServer.Account account = ServerTestRunner.server().account(SessionManage.getSessionId());
		account.collect.add("101");
		account.collect.add("303");

		MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class, new Intent().putExtra("MENU", 3)).setup().get();
		ManageActivity manage = (ManageActivity) frame.getLocalActivityManager().getCurrentActivity();
		((ViewGroup) manage.findViewById(R.id.manager_frame_title)).getChildAt(2).performClick();
		// Child 2 of the manage title bar is the collect tab, and the activity it starts becomes
		// the manager's current activity.
		CollectVideoActivity collect = (CollectVideoActivity) manage.getLocalActivityManager().getCurrentActivity();
		ListView list = collect.findViewById(R.id.album_list_view);
		assertTrue(AppDriver.waitFor(() -> row(list, "101") >= 0 && row(list, "303") >= 0));

		// The row view is built straight from the adapter so its cancel button can be clicked
		// without laying out the list.
		list.getAdapter().getView(row(list, "101"), null, list).findViewById(R.id.cancel_collect).performClick();
		assertTrue(AppDriver.waitFor(() -> row(list, "101") < 0 && row(list, "303") >= 0));
		assertFalse(account.collect.contains("101"));

		list.performItemClick(null, row(list, "303"), 0);
		Intent open = shadowOf(collect).getNextStartedActivity();
		// The detail URL is VIDEO_ALBUM_DETAIL followed by the album id.
		assertEquals(SystemConst.VIDEO_ALBUM_DETAIL + "303", open.getStringExtra("URL"));
		account.collect.remove("303");
		NdUserSessionInfoNetUtil.logout(RuntimeEnvironment.getApplication(), false, null);
	}
}
