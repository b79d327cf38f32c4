/*
 * Main tabbed frame that builds five menu entries and maps each menu index to a child activity
 * through getMenuIntent. On creation and on each new intent, checkVideoDetail reads the values
 * LoadingActivity left in PlayerWidgetBean and opens a video detail page, switches menu entry, or
 * opens a link. It also starts SoftUpdateTask. startServerMsg fetches a message over HTTP on a
 * background thread, parses it into a MsgBean and hands it to showAdHandler on the main thread,
 * which posts a notification.
 */
package com.nd.android.player.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.base.BaseActivityGroup;
import com.nd.android.player.activity.channel.ChannelActivity;
import com.nd.android.player.activity.common.CommonContentViewerActivity;
import com.nd.android.player.activity.main.MainActivity;
import com.nd.android.player.activity.manage.ManageActivity;
import com.nd.android.player.activity.more.MoreActivity;
import com.nd.android.player.activity.search.SearchActivity;
import com.nd.android.player.bean.MenuItemBean;
import com.nd.android.player.task.SoftUpdateTask;
import com.nd.android.player.util.DocumentHelper;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.util.StringUtil;
import com.nd.android.player.widget.PlayerWidgetBean;

import java.util.ArrayList;
import java.util.List;

public class MainFrameActivity extends BaseActivityGroup {

	public static String TAG = "MainFrameActivity";

	/**
	 * Built once at class initialization, so later changes to SystemConst.OUTTER_HEAD do not alter
	 * this address.
	 */
	private static String URL_MSG = SystemConst.OUTTER_HEAD
			+ "?qt=9190&orderby=0&pagesize=1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The "MENU" extra picks the initially selected entry; without extras it is 0.
		Bundle bundle = getIntent().getExtras();
		int index = 0;

		if (bundle != null) {
			index = bundle.getInt("MENU", 0);
		}

		// List order sets menu positions 0 to 4, which getMenuIntent's cases follow.
		List<MenuItemBean> menus = new ArrayList<MenuItemBean>();
		menus.add(new MenuItemBean("main",
				R.drawable.menu_main_selector, ""));
		menus.add(new MenuItemBean("rank",
				R.drawable.menu_rank_selector, ""));
		menus.add(new MenuItemBean("sort",
				R.drawable.menu_channel_selector, ""));
		menus.add(new MenuItemBean("order",
				R.drawable.menu_manage_selector, ""));
		menus.add(new MenuItemBean("more",
				R.drawable.menu_more_selector, ""));
		setMenu(menus, index);

		checkVideoDetail();

		startSoftUpdate();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Updating the stored intent first lets checkVideoDetail read the new intent's "param"
		// extra.
		setIntent(intent);
		checkVideoDetail();
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Returns null for any index outside 0 to 4.
	 */
	@Override
	protected Intent getMenuIntent(final int index) {
		Intent intent = null;
		switch (index) {
		case 0:
			intent = new Intent(this, MainActivity.class);
			break;
		case 1:
			intent = new Intent(this, ChannelActivity.class);
			break;
		case 2:
			intent = new Intent(this, SearchActivity.class);
			break;
		case 3:
			intent = new Intent(this, ManageActivity.class);
			break;
		case 4:
			intent = new Intent(this, MoreActivity.class);
			break;
		}
		return intent;
	}

	/**
	 * The Handler is created here on the main thread, so the task's callbacks run there.
	 */
	private void startSoftUpdate() {
		SoftUpdateTask softUpdateTask = new SoftUpdateTask(this, false,
				new Handler());
		softUpdateTask.execute();
	}

	private void startServerMsg() {
		new Thread(new Runnable() {
			private String recommName;
			private String actionType;
			private String actionUrl;
			private String intro;

			public void run() {
				try {
					// Lowers the thread's priority so the request does not compete with UI work.
					android.os.Process
							.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

					String xmlResponde = HttpRemoteRequest.sendRequest(
							getApplicationContext(), URL_MSG);
					if (xmlResponde != null && !xmlResponde.equals("")) {
						// Fields are read only when the "code" tag equals "0"; otherwise no
						// notification is posted.
						if (DocumentHelper.getXMLValueByTag(xmlResponde, "code")
								.equals("0")) {
							recommName = DocumentHelper
									.getXMLValueByTag(xmlResponde, "recommName");
							actionType = DocumentHelper
									.getXMLValueByTag(xmlResponde, "actionType");
							actionUrl = DocumentHelper.getXMLValueByTag(
									xmlResponde, "actionUrl");
							intro = DocumentHelper.getXMLValueByTag(xmlResponde,
									"intro");
							MsgBean mb = new MsgBean();
							mb.recommName = recommName;
							mb.actionType = actionType;
							mb.actionUrl = actionUrl;
							mb.intro = intro;
							// Passing the bean through the handler moves notification work from
							// this thread to the main thread.
							Message msg = showAdHandler.obtainMessage();
							msg.obj = mb;
							showAdHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Carries the parsed message fields; recommName becomes the notification title and intro its
	 * text.
	 */
	private class MsgBean {
		public String recommName;
		public String actionType;
		public String actionUrl;
		public String intro;
	}

	Handler showAdHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			MsgBean msgBean = (MsgBean) msg.obj;

			// 显示Notification
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			Notification n = new Notification(R.drawable.icon,
					getText(R.string.common_notification),
					System.currentTimeMillis());

			// Auto-cancel removes the notification once it is tapped.
			n.flags = Notification.FLAG_AUTO_CANCEL;

			// 此处为点击Notification的响应事件，跳转,点击直接为进入及应用主页
			Intent mIntent = new Intent(MainFrameActivity.this,
					MainFrameActivity.class);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so tapping
			// reopens MainFrameActivity.
			PendingIntent pIntent = PendingIntent.getActivity(
					MainFrameActivity.this, 0, mIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			n.setLatestEventInfo(MainFrameActivity.this, msgBean.recommName,
					msgBean.intro, pIntent);

			// A fixed id of 10001 means a newer message replaces the one already shown.
			nm.notify(10001, n);
		}

	};
	
	/**
	 * Checks in priority order: video id, then hot key, then link, then a "localVideo" param in
	 * the intent; only the first present one acts.
	 */
	private boolean checkVideoDetail() {
		boolean hasId = false;
			String videoId = PlayerWidgetBean.videoId;
			// "-1" counts as no id; e.g. id "123" opens VIDEO_ALBUM_DETAIL + "123".
			if (!StringUtil.isNull(videoId) && !"-1".equals(videoId)) {
				Intent intent = new Intent(mContext,
						CommonContentViewerActivity.class);
				Bundle bundleChild = new Bundle();
				bundleChild.putString("URL",
						SystemConst.VIDEO_ALBUM_DETAIL + videoId);
				bundleChild.putString("BASEURL", null);
				bundleChild.putInt("TYPE", 0);
				intent.putExtras(bundleChild);
				startActivity(intent);
				
				hasId = true;
				// Cleared after use so a later new intent does not reopen the same detail page;
				// linkUrl is cleared the same way below.
				PlayerWidgetBean.videoId = null;
			} else {
				String hotkey = PlayerWidgetBean.hotKey;
				if (!StringUtil.isNull(hotkey)) {
					// Clicks the third menu child, the one at position 2.
					menu.getChildAt(2).performClick();
					hasId = true;
				} else {
					String linkUrl = PlayerWidgetBean.linkUrl;
					if (!StringUtil.isNull(linkUrl)) {
						Intent intent = new Intent(mContext,
								CommonContentViewerActivity.class);
						Bundle bundleChild = new Bundle();
						bundleChild.putString("URL", linkUrl);
						bundleChild.putString("BASEURL", null);
						bundleChild.putInt("TYPE", 0);
						intent.putExtras(bundleChild);
						startActivity(intent);
						
						hasId = true;
						PlayerWidgetBean.linkUrl = null;
					} else {
						Bundle bundle = getIntent().getExtras();
						if (bundle != null) {
							String param = bundle.getString("param");
							if ("localVideo".equals(param)) {
								menu.getChildAt(3).performClick();
								// Selects the fourth menu child, at position 3, and returns true
								// right away.
								return true;
							}
						}
					}
				}
			}
		return hasId;
	}
}
