/*
 * One walk-through of MainViewActivity against the local server. It checks the hot-recommendation
 * caption and indicator, opens the selected album, logs in, follows the first menu entry and
 * confirms the exit prompt. Each step that needs the network or a background task is awaited with
 * AppDriver.waitFor. Started activities are only captured from the shadow, never launched.
 */
package com.nd.android.player.activity;

import com.nd.android.player.ServerTestRunner;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.player.AppDriver;
import com.nd.android.player.R;
import com.nd.android.player.activity.order.VideoActivity;
import com.nd.android.player.util.NdUserSessionInfoNetUtil;
import com.nd.commplatform.NdCommplatform;

@RunWith(ServerTestRunner.class)
public class MainViewActivityTest {

	@Test
	public void feedsLoginMenuAndExit() throws Exception {
		MainViewActivity a = Robolectric.buildActivity(MainViewActivity.class).setup().get();
		TextView info = a.findViewById(R.id.main_playinfo);
		// 热门推荐：服务器按评分给出 5 部热播专辑，封面流（5 张封面加"更多"）选中正中一张，下方显示其名称与集数
		a.findViewById(R.id.main_title_toprecommend).performClick();
		// The caption is the formatted detail string for the centre album, with the name 城市之光 and
		// 1 and 1 as its two numbers.
		assertTrue(AppDriver.waitFor(() -> info.getText().toString().equals(a.getString(R.string.main_newest_video_detail, "城市之光", 1, 1))));
		assertEquals(6, ((ViewGroup) a.findViewById(R.id.main_positionIndicater)).getChildCount());
		a.findViewById(R.id.main_play_button).performClick(); // 播放键打开选中专辑的详情页
		// The detail page's URL ends with the selected album's id, 102.
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("URL").endsWith("&id=102"));
		// 登录后问候语前显示账户，登录键变为注销
		TextView login = a.findViewById(R.id.main_login), user = a.findViewById(R.id.main_userName);
		login.performClick();
		// Login finishes asynchronously, after which the name field starts with the local UIN and
		// a comma.
		assertTrue(AppDriver.waitFor(() -> user.getText().toString().startsWith(NdCommplatform.LOCAL_UIN + ",")));
		assertEquals(a.getString(R.string.session_label_logout), login.getText().toString());
		// 菜单：订购视频
		((ViewGroup) a.findViewById(R.id.main_menu)).getChildAt(0).performClick();
		assertEquals(VideoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// 返回键弹出退出确认
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Returns the most recently created AlertDialog, which here is the exit prompt.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.common_exit_confirm), shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 确认退出：释放封面流数据
		// The list empties after the click rather than during it, so it is polled.
		assertTrue(AppDriver.waitFor(() -> MainViewActivity.hotRecommentList.isEmpty()));
		// Ends the session logged in above.
		NdUserSessionInfoNetUtil.logout(a, false, null);
	}
}
