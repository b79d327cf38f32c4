/*
 * Hosts a strip of title tabs above a bottom frame that shows one child activity at a time.
 * Building the menu in findView creates a view for each tab and clicks the default one. That click
 * starts the tab's activity through the LocalActivityManager and places its decor view in the
 * bottom frame. A background thread fetches ad XML and an image, then signals adHandler on the
 * main thread to show a clickable ad. Touches on the bottom frame go to a GestureDetector built
 * with LeftRightGesture.
 */
package com.nd.android.player.activity.manage;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.internal.view.menu.MenuBuilder;
import com.nd.analytics.NdAnalytics;
import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.bean.MenuItemBean;
import com.nd.android.player.util.DocumentHelper;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.TelephoneUtil;
import com.nd.android.player.view.MenuCheckedTextView;
import com.nd.miniserver.FileTransferActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ManageActivity extends ActivityGroup implements View.OnTouchListener {

	/**
	 * Prefix for each tab's tag and activity id; the tab index is appended, e.g. "VideoManager_2",
	 * and getMenuIntent parses it back.
	 */
	public static final String PRE_STR = "VideoManager_";

	private Context mContext;
	protected LocalActivityManager activityManager = null;

	private LinearLayout mManagerFrameTitle;

	private FrameLayout mManagerFrameBottom;

	private GestureDetector mGestureDetector;

	private ImageView adView;
	private Bitmap bitmap;
	private String linkUrl = "";

	/**
	 * Ad request URL, built by appending the action and ad name parameters to the common service
	 * URL.
	 */
	public static String adUrl = SystemConst.URL_COMMON_SERVICE + "&act=get_ad_info&adname=s15";

	/**
	 * The currently selected tab; it is the start point of the slide animation and lets a repeat
	 * tap be ignored.
	 */
	private View lastView;

	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.manager_frame);

		super.onCreate(savedInstanceState);

		mContext = this;

		activityManager = getLocalActivityManager();

		// Receives the bottom frame's touch events through onTouch.
		mGestureDetector = new GestureDetector(this, new LeftRightGesture(this));

		findView();

		initLayout();

		// The ad request runs off the main thread; its result reaches the UI only through
		// adHandler.
		new Thread(new RequestAdRunnable(this)).start();

	}

	@Override
	protected void onResume() {
		super.onResume();
		NdAnalytics.onStartSession(this);
	}

	@Override
	protected void onPause() {
		NdAnalytics.onStopSession(this);
		super.onPause();
	}

	private void findView() {

		mManagerFrameTitle = (LinearLayout) findViewById(R.id.manager_frame_title);
		mManagerFrameBottom = (FrameLayout) findViewById(R.id.manager_frame_bottom);

		mManagerFrameBottom.setOnTouchListener(this);

		List<MenuItemBean> mainMenu = new ArrayList<MenuItemBean>();
		mainMenu.add(new MenuItemBean("manager_frame_downloading_id", R.drawable.frame_title_clicked, mContext
				.getString(R.string.manager_frame_downloading_title)));
		mainMenu.add(new MenuItemBean("manager_frame_downloaded_id", R.drawable.frame_title_clicked, mContext
				.getString(R.string.manager_frame_downloaded_title)));
		mainMenu.add(new MenuItemBean("manager_frame_ordervideo_id", R.drawable.frame_title_clicked, mContext
				.getString(R.string.manager_frame_ordervideo_title)));
		mainMenu.add(new MenuItemBean("manager_frame_localvideo_id", R.drawable.frame_title_clicked, mContext
				.getString(R.string.manager_frame_localvideo_title)));

		// Index 0 is checked, so addMenuItem clicks the first tab at once and starts
		// DownloadingActivity. This needs mManagerFrameBottom already found, because the click
		// handler fills it.
		setMenu(mainMenu, 0);

		adView = (ImageView) findViewById(R.id.adView);
	}

	private void initLayout() {

	}

	/**
	 * Inflates a menu resource into a MenuBuilder only to read each item's title and icon, then
	 * builds tabs from them.
	 */
	protected void setMenu(int menuId, int selectedIndex) {
		MenuBuilder mMenu = new MenuBuilder(this);
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(menuId, mMenu);
		android.view.Menu adapt = mMenu; // the platform dropped MenuAdapter: the menu lists its items itself
		for (int i = 0; i < adapt.size(); i++) {
			MenuItem item = adapt.getItem(i);
			if (i == selectedIndex) {
				addMenuItem(i, PRE_STR + i, item.getTitle().toString(), item.getIcon(), true);
			} else {
				addMenuItem(i, PRE_STR + i, item.getTitle().toString(), item.getIcon(), false);
			}
		}
	}

	/**
	 * Same as the resource version, but icons are resource ids loaded into drawables here.
	 */
	protected void setMenu(List<MenuItemBean> list, int defaultID) {
		for (int i = 0; i < list.size(); i++) {
			MenuItemBean item = list.get(i);
			if (i == defaultID) {
				addMenuItem(i, PRE_STR + i, item.getTitle(), mContext.getResources().getDrawable(item.getIcon()), true);
			} else {
				addMenuItem(i, PRE_STR + i, item.getTitle(), mContext.getResources().getDrawable(item.getIcon()), false);
			}
		}
	}

	protected void addMenuItem(int index, final String id, String title, Drawable drawer, boolean checked) {

		MenuCheckedTextView view = new MenuCheckedTextView(this);

		view.setText(title);
		view.setTextSize(16);
		view.setTag(id);

		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.rgb(138, 138, 138));

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tab that is already selected does nothing, so its child activity is
				// not restarted.
				if (v != lastView) {

					// Slides the tapped tab in from the old tab's position. With the old tab at
					// left 0 and the new one at left 200, the animation runs from x -200 to 0.
					// With no previous tab the offset is 0 minus the new left.
					int i = lastView == null ? 0 : lastView.getLeft();
					TranslateAnimation trans = new TranslateAnimation(i - v.getLeft(), 0, 0, 0);
					trans.setDuration(200);
					v.startAnimation(trans);

					unselectedFrameTitle();
					v.setBackgroundResource(R.drawable.frame_title_clicked);

					lastView = v;
					((MenuCheckedTextView) v).setTextColor(Color.rgb(254, 213, 85));

					Intent intent = getMenuIntent(id);

					// Clearing first keeps a single child window in the frame; if no intent
					// matches the id, the frame stays empty.
					mManagerFrameBottom.removeAllViews();

					if (intent != null) {
						Window win = activityManager.startActivity(id, intent);
						View currView = win.getDecorView();
						mManagerFrameBottom.addView(currView);
					}
				}
			}
		});

		// Width is 15 percent converted to pixels, and weight 1 lets the tabs share any extra
		// width.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(TelephoneUtil.percentY2px(15),
				LinearLayout.LayoutParams.FILL_PARENT);
		params.gravity = Gravity.CENTER;
		params.weight = 1;

		// Inserting at index keeps each child's position equal to its menu index, which checkMenu
		// depends on.
		mManagerFrameTitle.addView(view, index, params);

		// performClick runs the click handler at once, so the default tab's activity is shown
		// during setup.
		if (checked) {
			view.performClick();
		}
	}

	/**
	 * id is a child index in the title strip; the child must be a CheckedTextView or the cast
	 * fails.
	 */
	protected void checkMenu(int id) {
		CheckedTextView view = (CheckedTextView) mManagerFrameTitle.getChildAt(id);
		view.performClick();
	}

	/**
	 * Resets every tab to unselected: no background and grey text.
	 */
	private void unselectedFrameTitle() {
		for (int i = 0; i < mManagerFrameTitle.getChildCount(); i++) {
			View view = mManagerFrameTitle.getChildAt(i);
			if (view instanceof MenuCheckedTextView) {
				view.setBackgroundDrawable(null);
				((MenuCheckedTextView) view).setTextColor(Color.rgb(138, 138, 138));
			}
		}
	}

	protected Intent getMenuIntent(String preid) {

		// Strips the prefix and parses the index: "VideoManager_3" gives 3, which maps to
		// LocalVideoActivity. Any index without a case returns null.
		int id = Integer.valueOf(preid.substring(PRE_STR.length()));
		Intent intent = null;
		switch (id) {
		case 0:
			intent = new Intent(this, DownloadingActivity.class);
			break;
		case 1:
			intent = new Intent(this, DownloadedActivity.class);
			break;
		case 2:
			intent = new Intent(this, CollectVideoActivity.class);

			break;
		case 3:
			intent = new Intent(this, LocalVideoActivity.class);
			break;
		case 4:
			intent = new Intent(this, FileTransferActivity.class);
			break;
		}

		return intent;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's result, which decides whether the bottom frame consumes the
		// event.
		return mGestureDetector.onTouchEvent(event);
	}

	public class RequestAdRunnable implements Runnable {
		private Context mCtx;

		public RequestAdRunnable(Context ctx) {
			mCtx = ctx;
		}

		public void run() {
			try {
				Looper.prepare();
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				String xmlResponde = HttpRemoteRequest.sendRequest(getApplicationContext(), adUrl);
				// A null or empty response ends the attempt with no message sent.
				if (xmlResponde != null && !xmlResponde.equals("")) {

					// Only resultState "0" leads to reading the picture and link and downloading
					// the bitmap; other values are just logged.
					if (DocumentHelper.getXMLValueByTag(xmlResponde, "resultState").equals("0")) {

						String picUrl = DocumentHelper.getXMLValueByTag(xmlResponde, "picUrl");
						linkUrl = DocumentHelper.getXMLValueByTag(xmlResponde, "linkUrl");

						bitmap = HttpRemoteRequest.downloadBitmap(mCtx, picUrl);
						// The fields are set before the message is sent, so the handler reads the
						// new bitmap and link.
						adHandler.sendEmptyMessage(0);
					} else {
						LogUtil.d("CommonContentView", "RequestAdRunnable faild :"
								+ new Date(System.currentTimeMillis()).toLocaleString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Created during construction on the main thread, so messages are handled there and may touch
	 * adView. The ad is shown only when both a bitmap and a non-empty link are present.
	 */
	Handler adHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (bitmap != null && !"".equals(linkUrl)) {
					adView.setVisibility(View.VISIBLE);
					adView.setImageBitmap(bitmap);
					adView.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							// Records an analytics event, then opens linkUrl with an ACTION_VIEW
							// intent.
							NdAnalytics.onStartSession(mContext);
							NdAnalytics.onEvent(mContext, "402", "ad4");
							
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(linkUrl));
							startActivity(intent);
						}
					});
				}
			} catch (Exception e) {
				LogUtil.w("ManageActivity", "" + e.toString());
			}
		}
	};
}
