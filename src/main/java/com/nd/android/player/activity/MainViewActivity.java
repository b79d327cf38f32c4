/*
 * Drives the player's home screen: a cover-flow carousel that switches among three sources (the
 * local play history, a newest-video list and a hot-recommend list), a login area, a four-item
 * bottom menu with badge icons, and an ad popup. onCreate sizes the views from screen percentages,
 * builds the menu, picks the first source and starts the auto-login, update and ad checks;
 * onResume rebuilds the history beans and the carousel. Network results come back as Messages to
 * several Handlers, which refill the static lists, start per-cover image tasks and repaint the
 * carousel. The curType field, the empty flag and mLastVideoPosition are shared state: the
 * selection listener writes them and the play-button click reads them.
 */
package com.nd.android.player.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.energysource.szj.embeded.AdManager;
import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.common.CommonContentViewerActivity;
import com.nd.android.player.activity.manage.DownloadedDetailActivity;
import com.nd.android.player.activity.manage.ManageActivity;
import com.nd.android.player.activity.more.MoreActivity;
import com.nd.android.player.activity.player.VideoPlayerActivity;
import com.nd.android.player.activity.more.ProfileActivity;
import com.nd.android.player.activity.order.VideoActivity;
import com.nd.android.player.activity.order.VideoRecommendActivity;
import com.nd.android.player.business.implement.MainViewBusiness;
import com.nd.android.player.business.interfaces.IMainViewBusiness;
import com.nd.android.player.coverflow.CoverFlow;
import com.nd.android.player.coverflow.ImageAdapter;
import com.nd.android.player.downloadRes.DownloadBean;
import com.nd.android.player.downloadRes.DownloadService;
import com.nd.android.player.bean.Album;
import com.nd.android.player.bean.MainVideoInfo;
import com.nd.android.player.bean.VideoItem;
import com.nd.android.player.provider.UserActionProvider;
import com.nd.android.player.service.CommonDownloadService;
import com.nd.android.player.sessionmanage.VipInfo;
import com.nd.android.player.task.DocumentProcessTask;
import com.nd.android.player.task.ImageProcessTask;
import com.nd.android.player.task.SoftUpdateTask;
import com.nd.android.player.thread.GetImageThread;
import com.nd.android.player.util.DocumentHelper;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.util.IconRedrawUtil;
import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.TelephoneUtil;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.util.ZoomImageUtil;
import com.nd.android.player.view.WaitingView;
import com.nd.android.player.xmlutil.XMLParse;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用程序主界面
 */
public class MainViewActivity extends Activity {

	public final static String	TAG			= "MainViewActivity";

	/* common intent extra key */
	public static final String	POSITION	= "POSITION";
	/**
	 * Intent extra keys; ALBUM carries a serialized Album to DownloadedDetailActivity in
	 * LastPlayOnClick.
	 */
	public static final String	ALBUM		= "ALBUM";
	public static final String	DIRECTORY	= "DIRECTORY";
	public static final String	PLAYLIST	= "PLAYLIST";

	/**
	 * PLAYVEDIO is the request code passed to startActivityForResult when a history entry is
	 * replayed.
	 */
	public static final int		SHOWVEDIO	= 0;
	public static final int		PLAYVEDIO	= 1;
	/**
	 * Source types held in curType. They also serve as Message.what values for mHandler and as the
	 * low digit of image-task tags (type + 10 * index), so each must stay within 0..9 for
	 * imageHandler's % 10 and / 10 decoding to hold.
	 */
	public static final int		LASTPLAY	= 0;
	public static final int		NEWESTVIDEO	= 1;
	public static final int		HOTRECOMMEND= 2;

	/* 菜单项索引定义 */
	protected static final int	MENU_ORDER_VIDEO		= 0;
	/**
	 * The menu tags also fix the child order in mMenuView: loadOrderVideoIcon, loadMyVideoIcon and
	 * loadMoreIcon read children 0, 1 and 3, which holds only while initMenuView adds the items in
	 * this order.
	 */
	protected static final int	MENU_MY_VIDEO			= 1;
	protected static final int	MENU_DOWNLOAD_MANAGE	= 2;
	protected static final int	MENU_MORE				= 3;

	/* 顶部标题索引定义 */
	protected static final int	MENU_TITLE_LASTPLAY		= 0;
	protected static final int	MENU_TITLE_NEWESTVIDEO	= 1;
	protected static final int	MENU_TITLE_HOTRECOMMEND	= 2;

	/**
	 * Static, so each list is downloaded at most once per process. updateCurType sets a flag as
	 * soon as it starts the task, and mHandler sets it again when the list arrives.
	 */
	private static boolean		initNewestVideo		= false;
	private static boolean		initHotRecommend	= false;

	/**
	 * Static and shared across activity instances, so they survive activity recreation and are
	 * emptied, with their bitmaps recycled, only in exit(). Each carousel built from them gets one
	 * extra trailing slot for the view-more cover.
	 */
	public static List<MainVideoInfo>	newestVideoList	= new LinkedList<MainVideoInfo>();
	public static List<MainVideoInfo>	hotRecommentList	= new LinkedList<MainVideoInfo>();

	/* 消息区常量定义 */
	public static final int		ORDER_VIDEO_MESSAGE	= 1;
	/**
	 * What codes for mIconHandler, whose obj is an Integer count; mIconHandler reacts to the first
	 * two only.
	 */
	public static final int		MY_VIDEO_MESSAGE	= 2;
	public static final int		MORE_MESSAGE		= 3;

	/* 对话框索引定义 */
	private static final int	DIALOG_EXIT_CONFIRM		= 0;
	/**
	 * Ids passed to showDialog and resolved in onCreateDialog.
	 */
	private static final int	DIALOG_LOGOUT_CONFIRM	= 1;

	/**
	 * Supplies the session, login, greeting, history beans and badge counts; its asynchronous
	 * results come back through the Handlers passed to it.
	 */
	private IMainViewBusiness	mMainViewBusiness		= new MainViewBusiness();

	/** 菜单 **/
	private LinearLayout		mMenuView;

	private Context				mContext;

	private TextView			mUserNameView, mLoginView, mPlayInfoView, mTitleLastPlay,
	mTitleNewestVideo, mTitleHotRecommend;

	private ImageView			mVideoPlayView;
	private LinearLayout		mPositionIndicaterView;
	private FrameLayout			mAreaView, mUserAreaView, mTitleAreaView, mVideoAreaView;

	/**
	 * The carousel; resetCoverReset replaces its whole adapter each time the source changes.
	 */
	private CoverFlow			mCFVideo;

	/**
	 * Points at PlayerApplication.historyList, set in onCreate and refreshHandler. It holds the
	 * raw history in the order that playLastVideo indexes alongside mHistoryShowList.
	 */
	List<VideoItem>							mHistoryList		= new ArrayList<VideoItem>();
	/**
	 * Display beans rebuilt from mHistoryList in initLastVideoArea; in LASTPLAY mode the carousel
	 * shows one cover per bean.
	 */
	private List<HistoryShowBean>			mHistoryShowList	= new ArrayList<HistoryShowBean>();

	/**
	 * Index of the selected cover after folding by the list size. updateViewState writes it and
	 * the play button reads it; it is -1 when the source is empty.
	 */
	private int					mLastVideoPosition	= 0;

	protected MenuItemListener	itemListener		= new MenuItemListener();
	protected MenuTitleListener titleListener		= new MenuTitleListener();

	/**
	 * Session id captured in onPause and compared in updateLoginView, to notice a login or account
	 * change made while another screen was on top.
	 */
	private String				mCurrentSessionId;

	private int ColorUnChecked = Color.rgb(114, 230, 255);   // 蓝色
	private int ColorChecked = Color.rgb(249, 251, 79);   // 黄色
	/**
	 * The source on screen: LASTPLAY, NEWESTVIDEO or HOTRECOMMEND.
	 */
	public int curType = LASTPLAY;

	/**
	 * Screen width and height in pixels; every size set in initLayout and resetCoverReset is a
	 * percentage of these.
	 */
	private float mPixelX;

	private float mPixelY;

	/**
	 * True when the carousel holds only the placeholder view-more cover because the source had
	 * nothing to show; the selection listener then reports position -1.
	 */
	private boolean empty = true;
	
	/**
	 * Decoded on first use and shared by every carousel. clearOldList skips defaultBitmap so it is
	 * not recycled while in use, and onDestroy recycles both.
	 */
	private Bitmap viewMoreBitmap = null;
	private Bitmap defaultBitmap = null;
	
	/**
	 * Order matters: the history list and screen size must be set before the layout and the first
	 * source are chosen, findView must run before anything touches the views, and initCurType may
	 * start the first list download. Login, update and ad work then run asynchronously and report
	 * back through the Handlers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_view);
		mContext = this;

		mHistoryList = PlayerApplication.historyList;

		// getScreenResolutionXY returns [width, height]; it is called once for each axis.
		mPixelX = TelephoneUtil.getScreenResolutionXY(mContext)[0];
		mPixelY = TelephoneUtil.getScreenResolutionXY(mContext)[1];
		
		findView();
		initLayout();
		initMenuView();
		initMenuTitle();
		initCurType();
		initLoginView(false);
		autoLogin();
		startSoftUpdate();
		startAd();
	}

	/**
	 * Remembers the session so onResume can tell whether it changed while another screen was
	 * showing.
	 */
	@Override
	protected void onPause() {
		mCurrentSessionId = mMainViewBusiness.getSessionId();

		super.onPause();
	}

	/**
	 * initLastVideoArea must run first, because it rebuilds mHistoryShowList, which initCoverFlow
	 * reads in LASTPLAY mode.
	 */
	@Override
	protected void onResume() {
		initLastVideoArea();
		initCoverFlow();
		updateLoginView();
		updateMyVideoIcon();
		super.onResume();
	}

	/**
	 * Ad teardown failures, including OutOfMemoryError, are logged and ignored so that the bitmap
	 * release and the super call still run.
	 */
	@Override
	protected void onDestroy() {
		try {
			AdManager.destoryAd();
		} catch (Exception e) {
			LogUtil.e(TAG, "ondestroy Ad  fail");
		} catch (OutOfMemoryError e) {
			LogUtil.e(TAG, "OutOfMemoryError Ad  fail");
		}
		try {
			// Each field is set to null after recycling, so a later getViewMoreBitmap or
			// getDefaultBitmap call decodes a fresh copy.
			if (viewMoreBitmap != null && !viewMoreBitmap.isRecycled()) {
				viewMoreBitmap.recycle();
				viewMoreBitmap = null;
			}
			
			if (defaultBitmap != null && !defaultBitmap.isRecycled()) {
				defaultBitmap.recycle();
				defaultBitmap = null;
			}
		}catch(Exception e){}
		super.onDestroy();
	}

	/**
	 * Every Back press is consumed here and turned into the exit dialog, so Back never finishes
	 * the activity; leaving goes through exit().
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 返回键弹出退出确认
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showDialog(DIALOG_EXIT_CONFIRM);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// The dialog is not cancelable, so only its two buttons close it. Confirming runs exit(),
		// which ends the whole process.
		case DIALOG_EXIT_CONFIRM:
			return new AlertDialog.Builder(this).setInverseBackgroundForced(true).setIcon(R.drawable.icon)
					.setTitle(R.string.app_name).setMessage(R.string.common_exit_confirm).setCancelable(false)
					.setPositiveButton(R.string.common_button_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							exit();
						}
					}).setNegativeButton(R.string.common_button_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create();

		// Confirming records action code "101" and asks the business layer to log out;
		// mLogoutHandler redraws the login area when it gets what 0.
		case DIALOG_LOGOUT_CONFIRM:
			return new AlertDialog.Builder(this).setInverseBackgroundForced(true)
					.setTitle(R.string.common_label_prompt).setMessage(R.string.main_logout_confirm)
					.setCancelable(false)
					.setPositiveButton(R.string.common_button_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String action = "101";
							UserActionProvider.insertUserAction(action, mContext);
							mMainViewBusiness.logout(mContext, mLogoutHandler);
						}
					}).setNegativeButton(R.string.common_button_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create();
		}
		return super.onCreateDialog(id);
	}

	/**
	 * Tears the app down in a fixed order. It clears the notification posted under the app_name
	 * id, restores the download service's Wi-Fi policy and stops that service, and saves the
	 * history only if it was read. It then recycles and empties both static lists, writes the
	 * buffered user actions to the database and kills the process. Because killProcess ends
	 * everything, nothing after it runs.
	 */
	private void exit() {

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(R.string.app_name);

		CommonDownloadService.retSetWifiPolicy(true);

		mContext.stopService(new Intent(this, CommonDownloadService.class));

		if (PlayerApplication.hasReadHistory) {
			XMLParse.writeHistoryFile(new File(SystemConst.HISTORYFILE), PlayerApplication.historyList);
		}

		// 释放newestVideoList bitmap
		for (MainVideoInfo info : newestVideoList) {

			Bitmap bitmap = info.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		newestVideoList.clear();

		// 释放HOT RECOMMEND的图片
		for (MainVideoInfo mainVideoInfo : hotRecommentList) {
			Bitmap bitmap = mainVideoInfo.getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		hotRecommentList.clear();

		String userAction = PlayerApplication.userActionStr.toString();

		UserActionProvider.insertUserActionDb(userAction, mContext);

		Process.killProcess(Process.myPid());
	}

	/**
	 * Caches every view from main_view. It must run before initLayout and before any other method
	 * that touches these fields.
	 */
	private void findView() {
		mAreaView = (FrameLayout) findViewById(R.id.main_area);
		mUserAreaView = (FrameLayout) findViewById(R.id.main_user_area);
		mTitleAreaView = (FrameLayout) findViewById(R.id.main_title_area);
		mVideoAreaView = (FrameLayout) findViewById(R.id.main_video_area);

		mUserNameView = (TextView) findViewById(R.id.main_userName);
		mLoginView = (TextView) findViewById(R.id.main_login);
		mVideoPlayView = (ImageView) findViewById(R.id.main_play_button);
		mPositionIndicaterView = (LinearLayout) findViewById(R.id.main_positionIndicater);

		mMenuView = (LinearLayout) findViewById(R.id.main_menu);

		// menu title
		mTitleLastPlay = (TextView) findViewById(R.id.main_title_lastplay);
		mTitleNewestVideo = (TextView) findViewById(R.id.main_title_newestvideo);
		mTitleHotRecommend = (TextView) findViewById(R.id.main_title_toprecommend);

		mCFVideo = (CoverFlow) findViewById(R.id.main_cf_video);
		mPlayInfoView = (TextView) findViewById(R.id.main_playinfo);
	}

	/**
	 * Sizes the regions as percentages of the screen. On a 480 x 800 screen the main area is 73%
	 * of 800 = 584 px high, the title bar is pushed down 15% = 120 px, each title is 10% = 80 px
	 * high, the video area is padded 22% = 176 px and the position dots sit at 65% = 520 px. If
	 * anything fails, the stack trace is printed and the XML layout stays as it was.
	 */
	private void initLayout() {
		try {
			// 主区域高度
			LayoutParams mainParams = new LayoutParams(LayoutParams.FILL_PARENT, (int) (73.0f * mPixelY / 100.0f));
			mAreaView.setLayoutParams(mainParams);

			// 用户区域
			mUserAreaView.setPadding(0, (int) (7.5 * mPixelY / 100d), 0, 0);
			// Indents the user name by 20% of the width, for example 96 px on a 480 px wide
			// screen.
			mUserNameView.setPadding((int) (20.0f * mPixelX / 100.0f), 0, 0, 0);

			// menu title
			mTitleAreaView.setPadding(0, (int) (15.0f * mPixelY / 100.0f), 0, 0);
			LayoutParams mTitleLastPlayParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					(int) (mPixelY * 10f / 100f));
			mTitleLastPlayParams.gravity = Gravity.LEFT;
			mTitleLastPlay.setLayoutParams(mTitleLastPlayParams);

			LayoutParams mTitleNewestVideoParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					(int) (mPixelY * 10f / 100f));
			mTitleNewestVideoParams.gravity = Gravity.CENTER;
			mTitleNewestVideo.setLayoutParams(mTitleNewestVideoParams);

			LayoutParams mTitleHotRecommendParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					(int) (mPixelY * 10f / 100f));
			mTitleHotRecommendParams.gravity = Gravity.RIGHT;
			mTitleHotRecommend.setLayoutParams(mTitleHotRecommendParams);

			// 视频区域
			mVideoAreaView.setPadding(0, (int) (22.0f * mPixelY / 100.0f), 0, 0);
			mVideoPlayView.setPadding(0, (int) (mPixelY * 10f / 100f), 0, 0);
			LayoutParams mLastVideoPlayViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mLastVideoPlayViewParams.gravity = Gravity.CENTER_HORIZONTAL;
			mVideoPlayView.setLayoutParams(mLastVideoPlayViewParams);

			mPositionIndicaterView.setPadding(0, (int) (65.0f * mPixelY / 100.0f), 0, 0);

			// 底部菜单
			LayoutParams mainMenuParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			mainMenuParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			mMenuView.setLayoutParams(mainMenuParams);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Redraws the user area for either state and rebinds both click listeners on every call.
	 * Logged in: a VIP or non-VIP icon, "name,greeting" text that opens ProfileActivity, and a
	 * logout label that shows the confirm dialog. Logged out: the greeting plus the login tip, and
	 * a login label that records action "100" and starts a login answered on mLoginHandler.
	 */
	private void initLoginView(boolean isLogined) {
		try {
			if (isLogined) {
				boolean isVip = VipInfo.getInstance(mContext).isVip();
				if (isVip) {
					mUserNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vip_user, 0, 0, 0);
				} else {
					mUserNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.unvip_user, 0, 0, 0);
				}
				mUserNameView.setCompoundDrawablePadding(5);

				String userName = mMainViewBusiness.getUserName(mContext);
				String greetTip = mMainViewBusiness.getGreetTip(mContext);
				mUserNameView.setText(userName + ',' + greetTip);
				mUserNameView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						Intent intent = new Intent(MainViewActivity.this, ProfileActivity.class);
						startActivity(intent);

					}
				});

				mLoginView.setText(R.string.session_label_logout);
				mLoginView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						showDialog(DIALOG_LOGOUT_CONFIRM);
					}
				});
			} else {
				mUserNameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.main_logined, 0, 0, 0);
				mUserNameView.setCompoundDrawablePadding(5);

				String greetTip = mMainViewBusiness.getGreetTip(mContext);
				mUserNameView.setText(greetTip + "," + getString(R.string.main_login_tip));

				mLoginView.setText(R.string.session_label_login);
				mLoginView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						String action = "100";
						UserActionProvider.insertUserAction(action, mContext);
						mMainViewBusiness.login(mContext, mLoginHandler);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * All three titles share one listener, which tells them apart by view identity.
	 */
	private void initMenuTitle() {
		mTitleLastPlay.setOnClickListener(titleListener);
		mTitleNewestVideo.setOnClickListener(titleListener);
		mTitleHotRecommend.setOnClickListener(titleListener);
	}

	/**
	 * Chooses the logged-in or logged-out layout from the business layer's current state.
	 */
	private void initLoginView() {
		if (mMainViewBusiness.isLogined(mContext)) {
			initLoginView(true);
		} else {
			initLoginView(false);
		}
	}

	/**
	 * Adds the four items left to right, and the load*Icon methods rely on these child indices
	 * 0..3. mMenuView is looked up again by the same id that findView used.
	 */
	private void initMenuView() {
		mMenuView = (LinearLayout) findViewById(R.id.main_menu);

		TextView orderVideoView = createMenuItem(MENU_ORDER_VIDEO, R.drawable.main_menu_ordervideo_selector,
				R.string.main_menu_order_video);
		mMenuView.addView(orderVideoView);

		TextView myVideoView = createMenuItem(MENU_MY_VIDEO, R.drawable.main_menu_myvideo_selector,
				R.string.main_menu_my_video);
		mMenuView.addView(myVideoView);

		TextView manageView = createMenuItem(MENU_DOWNLOAD_MANAGE, R.drawable.main_menu_downloadmanage_selector,
				R.string.main_menu_download_manage);
		mMenuView.addView(manageView);

		TextView moreView = createMenuItem(MENU_MORE, R.drawable.main_menu_more_selector, R.string.main_menu_more);
		mMenuView.addView(moreView);
	}

	/**
	 * Starts on the history when it has entries, otherwise on the newest videos. LASTPLAY is
	 * passed as the previous type, so the carousel is rebuilt here only in the NEWESTVIDEO case.
	 * In the LASTPLAY case onResume builds it once the history beans exist.
	 */
	private void initCurType() {
		if (mHistoryList == null || mHistoryList.isEmpty()) {
				curType = NEWESTVIDEO;
		} else {
				curType = LASTPLAY;
		}
		updateCurType(LASTPLAY);
	}

	/**
	 * 菜单项定义
	 * 
	 * @param tagId
	 *            标识号
	 * @param iconId
	 *            图标资源号
	 * @param textId
	 *            文字资源号
	 * @return 视图
	 */
	private TextView createMenuItem(int tagId, int iconId, int textId) {
		TextView view = new TextView(this);
		view.setGravity(Gravity.CENTER);
		view.setText(textId);
		view.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);
		view.setCompoundDrawablePadding(0);
		view.setOnClickListener(itemListener);
		view.setTextSize(12);
		view.setTextColor(Color.WHITE);
		view.setSingleLine();
		// The tag is the MENU_* index that MenuItemListener switches on.
		view.setTag(tagId);

		// 该项属性生效需配置 android:layout_width 和 android:layout_height 的值
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// A weight of 1 on each of the four items splits the bar into equal quarters.
		lp.weight = 1;
		view.setLayoutParams(lp);

		return view;
	}

	/** 菜单项监听 **/
	class MenuItemListener implements OnClickListener {

		/**
		 * Reads the MENU_* tag set in createMenuItem, records that item's action code and opens
		 * the matching screen; a tag outside the four cases does nothing.
		 */
		@Override
		public void onClick(View v) {
			int tag = (Integer) v.getTag();
			switch (tag) {
			// 订购视频
			case MENU_ORDER_VIDEO:
				String action = "105";
				UserActionProvider.insertUserAction(action, mContext);
				startOrderVideoActivity();
				break;
			// 我的视频
			case MENU_MY_VIDEO:
				action = "106";
				UserActionProvider.insertUserAction(action, mContext);
				startMyVideoActivity();
				break;
			// 下载管理
			case MENU_DOWNLOAD_MANAGE:
				action = "107";
				UserActionProvider.insertUserAction(action, mContext);
				startDownloadManageActivity();
				break;
			// 更多
			case MENU_MORE:
				action = "108";
				UserActionProvider.insertUserAction(action, mContext);
				startMoreActivity();
				break;
			}
		}
	};

	/** 顶部标题监听 **/
	class MenuTitleListener implements OnClickListener {

		/**
		 * Hides the play button until a cover is selected again, records the title's action code
		 * and switches curType. The old type is passed on so that updateCurType rebuilds the
		 * carousel only on a real change; tapping the current title just repaints the highlight.
		 */
		@Override
		public void onClick(View v) {
			mVideoPlayView.setVisibility(View.INVISIBLE);
			int lastType = curType;
			if (v == mTitleLastPlay) {
				String action = "102";
				UserActionProvider.insertUserAction(action, mContext);

				curType = LASTPLAY;
			} else if (v == mTitleNewestVideo) {
				String action = "103";
				UserActionProvider.insertUserAction(action, mContext);

				curType = NEWESTVIDEO;

			} else if (v == mTitleHotRecommend) {
				String action = "104";
				UserActionProvider.insertUserAction(action, mContext);

				curType = HOTRECOMMEND;
			}

			updateCurType(lastType);

		}

	}

	/** 历史播放项点击 **/
	class LastPlayOnClick implements OnClickListener {
		/**
		 * The history entry to open; when it is null, onClick only records the action.
		 */
		private VideoItem	history;

		public LastPlayOnClick() {
		}

		public LastPlayOnClick(VideoItem history) {
			this.history = history;
		}

		/**
		 * An entry with an album name opens DownloadedDetailActivity for the album in the file's
		 * parent folder. An entry without one opens OtherVideoActivity on the parent folder's
		 * path. In both cases the file must still exist, otherwise a history_error tip is shown.
		 */
		@Override
		public void onClick(View v) {
			String action = "102";
			UserActionProvider.insertUserAction(action, mContext);
			try {
				if (history != null && history.getAlbumName() != null) {
					// 专辑中的文件
					if (history.getFilePath() != null && new File(history.getFilePath()).exists()) {
						Album mAlbum = new Album();
						mAlbum.setAlbumName(history.getAlbumName());
						mAlbum.setAlbumDirectory(new File(history.getFilePath()).getParentFile());
						Intent intent = new Intent(MainViewActivity.this, DownloadedDetailActivity.class);
						Bundle extras = new Bundle();
						extras.putSerializable(ALBUM, mAlbum);
						intent.putExtras(extras);
						startActivity(intent);
					} else {
						TheUtility.showDownloadTip(mContext, R.string.history_error);
					}
				} else if (history != null) {
					if (history.getFilePath() != null && new File(history.getFilePath()).exists()) {
						File file = new File(history.getFilePath());
						String path = file.getParent();
						Intent intent = new Intent(MainViewActivity.this, OtherVideoActivity.class);
						Bundle extras = new Bundle();
						extras.putString("PATH", path);
						intent.putExtras(extras);
						startActivity(intent);
					} else {
						TheUtility.showDownloadTip(mContext, R.string.history_error);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public VideoItem getHistory() {
			return history;
		}

		public void setHistory(VideoItem history) {
			this.history = history;
		}
	}

	/**
	 * 自动登录
	 */
	private void autoLogin() {
		// The result arrives on mLoginHandler. A synchronous failure is printed and leaves the
		// logged-out view drawn in onCreate.
		try {
			mMainViewBusiness.autologin(mContext, mLoginHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the caption under the carousel, redraws the dots and stores the folded position. A
	 * negative pos means the source is empty and picks the matching empty text. Otherwise pos is
	 * folded into the list: 8 newest videos give 9 slots, so pos 20 becomes 20 % 9 = 2 and shows
	 * item 2's name with its upload and file counts, while pos 17 becomes 8, the view-more slot.
	 */
	private void updateViewState(int pos) {
		String text = "";
		if (pos >= 0) {
			if (curType == NEWESTVIDEO) {
				pos = pos % (newestVideoList.size() + 1);
				if (pos == newestVideoList.size()) {
					text = getResources().getString(R.string.main_view_more);
				}else{
					MainVideoInfo info = newestVideoList.get(pos);
					if(info != null){
						text = getString(R.string.main_newest_video_detail, info.getName(), info.getFileUploadNum(), info.getFileCount());
					}
				}
			} else if (curType == HOTRECOMMEND) {
				pos = pos % (hotRecommentList.size() + 1);
				if (pos == hotRecommentList.size()) {
					text = getResources().getString(R.string.main_view_more);
				}else{
					MainVideoInfo info = hotRecommentList.get(pos);
					if(info != null){
						text = getString(R.string.main_newest_video_detail, info.getName(), info.getFileUploadNum(), info.getFileCount());
					}
				}
			} else if (curType == LASTPLAY) {
				// History has no view-more slot, so it folds by the list size alone: with 3
				// entries, pos 4 maps to 1. This branch needs a non-empty mHistoryShowList;
				// resetCoverReset sends the empty case to pos -1 instead.
				pos = pos % mHistoryShowList.size();
				HistoryShowBean bean = mHistoryShowList.get(pos);
				if (bean != null) {
					text = bean.getName();
				}
			}
		} else {
			if (curType == LASTPLAY) {
				text = getResources().getString(R.string.main_last_play_empty);
			} else if (curType == NEWESTVIDEO) {
				text = getResources().getString(R.string.main_newest_video_empty);
			} else if (curType == HOTRECOMMEND) {
				text = getResources().getString(R.string.main_hot_recommend_empty);
			}
		}
		mPlayInfoView.setText(text);
		updatePositionIndicaterView(pos);
		// The folded value is stored, so the play button sees an index inside the list, or the
		// list size for the view-more slot.
		mLastVideoPosition = pos;
	}

	/**
	 * Installs a fresh adapter over the given covers and rewires the carousel's listeners. A null
	 * or empty input is replaced by a single view-more cover and sets empty, so a selection
	 * reports -1. Covers are 60% of the width by 45% of the height, for example 288 x 360 px on a
	 * 480 x 800 screen.
	 */
	private void resetCoverReset(Bitmap[] bitmaps) {
		if (bitmaps == null || bitmaps.length < 1) {
			empty = true;
			bitmaps = new Bitmap[] { getViewMoreBitmap() };
		} else {
			empty = false;
		}
		ImageAdapter iamgeAdapter = new ImageAdapter(this, bitmaps);
		iamgeAdapter.setImageWidth((int) (60.0f * mPixelX / 100.0f));
		iamgeAdapter.setImageHeight((int) (45.0f * mPixelY / 100.0f));
		iamgeAdapter.createReflectedImages();
		mCFVideo.setAdapter(iamgeAdapter);
		mCFVideo.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mVideoPlayView.setVisibility(View.VISIBLE);
			}
		});

		// Any touch hides the play button while the carousel moves; returning false leaves the
		// touch for the carousel to handle.
		mCFVideo.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mVideoPlayView.setVisibility(View.INVISIBLE);
				return false;
			}
		});

		// A selection refreshes the caption and the dots and shows the play button again.
		mCFVideo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				if (empty) {
					updateViewState(-1);
				} else {
					updateViewState(pos);
				}

				mVideoPlayView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// A negative spacing of 25% of the width makes neighbouring covers overlap, for example
		// -120 px on a 480 px wide screen.
		mCFVideo.setSpacing(-(int) (25.0f * mPixelX / 100.0f));

		// Starts on the middle cover: with 9 covers that is index 9 / 2 = 4.
		mCFVideo.setSelection(bitmaps.length / 2, true);
		mCFVideo.setAnimationDuration(1000);
	}

	/**
	 * 初始化封面
	 */
	private void initCoverFlow() {
		// Builds the cover array for curType and hands it to resetCoverReset. A missing bitmap
		// falls back to the shared default cover. The two remote lists get one extra slot at the
		// end for the view-more cover, so 8 items give 9 covers; the history gets none. An empty
		// source leaves the array null, which resetCoverReset turns into the placeholder.
		try {
			Bitmap[] bitmaps = null;
			if (curType == LASTPLAY && mHistoryShowList.size() > 0) {
				bitmaps = new Bitmap[mHistoryShowList.size()];
				int i = 0;

				for (HistoryShowBean bean : mHistoryShowList) {
					bitmaps[i] = bean.getCoverBitmap();
					if (bitmaps[i] == null) {
						bitmaps[i] = getDefaultBitmap();
					}
					i++;
				}
			} else if (curType == NEWESTVIDEO && newestVideoList.size() > 0) {
				bitmaps = new Bitmap[newestVideoList.size() + 1];
				int i = 0;
				for (MainVideoInfo info : newestVideoList) {
					Bitmap bitmap = info.getBitmap();
					if (bitmap == null) {
						bitmap = getDefaultBitmap();
					}
					bitmaps[i] = bitmap;
					i++;
				}
				bitmaps[i] = getViewMoreBitmap();
			} else if (curType == HOTRECOMMEND && hotRecommentList.size() > 0) {
				bitmaps = new Bitmap[hotRecommentList.size() + 1];
				int i = 0;
				for (MainVideoInfo info : hotRecommentList) {
					Bitmap bitmap = info.getBitmap();
					if (bitmap == null) {
						bitmap = getDefaultBitmap();
					}
					bitmaps[i] = bitmap;
					i++;
				}
				bitmaps[i] = getViewMoreBitmap();
			}

			resetCoverReset(bitmaps);
		} catch (Exception e) {
			LogUtil.e(TAG, "init coverflow error");
		}
	}
	private Bitmap getViewMoreBitmap(){
		// Decodes the view-more image on first use and reuses it afterwards.
		if(viewMoreBitmap==null){
			viewMoreBitmap = ZoomImageUtil.formatBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.main_view_more));
		}
		return viewMoreBitmap;
	}

	private Bitmap getDefaultBitmap(){
		if(defaultBitmap==null){
			defaultBitmap = ZoomImageUtil.formatBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.main_video_default));
		}
		return defaultBitmap;
	}
	/**
	 * Opens the recommendation screen; used for the view-more slot and for the play button on an
	 * empty history.
	 */
	private void ViewMoreIntent() {
		Intent intent = new Intent(this, VideoRecommendActivity.class);
		startActivity(intent);
	}

	/**
	 * 更新位置指示器
	 * 
	 * @param pos
	 */
	private void updatePositionIndicaterView(int pos) {
		// Rebuilds the dots from scratch, one per cover (the list size plus one for the remote
		// lists), then marks the current one. A pos at or beyond the count is clamped to the last
		// dot: with 4 dots, pos 6 marks dot 3.
		mPositionIndicaterView.removeAllViews();
		// 列表为空时位置为-1，不显示指示器
		if (pos >= 0) {
			int curSize = 0;
			if (curType == LASTPLAY) {
				curSize = mHistoryShowList.size();
			} else if (curType == NEWESTVIDEO) {
				curSize = newestVideoList.size() + 1;
			} else if (curType == HOTRECOMMEND) {
				curSize = hotRecommentList.size() + 1;
			}
			for (int i = 0; i < curSize; i++) {
				ImageView v = new ImageView(this);
				v.setBackgroundResource(R.drawable.indicater_normal);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER;
				v.setLayoutParams(lp);
				mPositionIndicaterView.addView(v);
			}
			
			int i = pos >= curSize ? curSize - 1 : pos;
			
			mPositionIndicaterView.getChildAt(i).setBackgroundResource(R.drawable.indicater_checked);
		}
	}

	private void clearOldList(List<MainVideoInfo> oldList, List<MainVideoInfo> newList, int type) {
		// Releases each old entry whose id is absent from the new list: its bitmap is recycled
		// unless it is the shared default, and its cached image file, named id.ext under the
		// type's folder, is deleted. Entries whose id reappears are left alone. A null newList
		// releases every old entry. The match uses a nested scan, so its cost grows with the
		// product of the two sizes.
		if (oldList != null) {
			for (MainVideoInfo oldInfo : oldList) {
				boolean isContain = false;
				if (newList != null) {
					for (MainVideoInfo newInfo : newList) {
						if (newInfo.getId().equals(oldInfo.getId())) {
							isContain = true;
							break;
						}
					}
				}
				if (!isContain) {
					Bitmap bitmap = oldInfo.getBitmap();
					if (bitmap != null && bitmap != defaultBitmap && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					File file = new File(getFileDir(type) + oldInfo.getId() + "." + oldInfo.getImageExt());
					if (file.exists()) {
						file.delete();
					}
				}
			}
		}
	}

	public static String getFileDir(int type) {
		// Returns the local cache folder for a remote list type; any other type, LASTPLAY
		// included, gets an empty string.
		String ret = "";
		if (type == NEWESTVIDEO) {
			ret = SystemConst.LOCALNEWESTVIDEO_PATH;
		} else if (type == HOTRECOMMEND) {
			ret = SystemConst.LOCALHOTRECOMMEND_PATH;
		}
		return ret;
	}

	/**
	 * Receives a downloaded list from DocumentProcessTask, with the list type in what and the list
	 * in obj; arg1 == 1 is ignored. For either list type it passes the list and its cache file to
	 * XMLParse.addMainVideoByFile, releases stale entries, copies the new entries into the static
	 * list and rebuilds the carousel. It then starts an ImageProcessTask for each entry that still
	 * lacks a bitmap. Any other type only rebuilds the carousel.
	 */
	Handler	mHandler	= new Handler() {
									@Override
									public void handleMessage(Message msg) {
										if (msg.arg1 == 1) {

										} else {
											// The play button stays hidden until the new carousel
											// reports a selection.
											mVideoPlayView.setVisibility(View.INVISIBLE);
											List<MainVideoInfo> list = (List<MainVideoInfo>) msg.obj;
											int type = msg.what;
											XMLParse.addMainVideoByFile(list, new File(type == NEWESTVIDEO ? SystemConst.NEWESTVIDEOFILE : SystemConst.HOTRECOMMENDFILE));
											if (type == NEWESTVIDEO) {
												clearOldList(newestVideoList, list, type);
												newestVideoList.clear();
												// i is the entry's index in the new list and is
												// advanced only in the second loop, so each task tag
												// is type + 10 * index: newest entry 3 gets 1 + 30 =
												// 31.
												int i = 0;
												for (MainVideoInfo newInfo : list) {
													newestVideoList.add(newInfo);
												}
												// The carousel is built before the images arrive, so
												// missing covers show the default until imageHandler
												// swaps them in.
												initCoverFlow();

												for (MainVideoInfo info : list) {
													if (info.getBitmap() == null) {
														ImageProcessTask imageTask = new ImageProcessTask(
																MainViewActivity.this, imageHandler, type + 10 * i,
																SystemConst.LOCALNEWESTVIDEO_PATH + info.getId() + "." + info.getImageExt(), info);
														imageTask.execute(info);
													}
													i++;
												}
												initNewestVideo = true;
											} else if (type == HOTRECOMMEND) {
												clearOldList(hotRecommentList, list, type);
												hotRecommentList.clear();
												int i = 0;
												for (MainVideoInfo newInfo : list) {
													hotRecommentList.add(newInfo);
												}
												initCoverFlow();
												for (MainVideoInfo info : list) {
													if (info.getBitmap() == null) {
														ImageProcessTask imageTask = new ImageProcessTask(
																MainViewActivity.this, imageHandler, type + 10 * i,
																SystemConst.LOCALHOTRECOMMEND_PATH + info.getId() + "." + info.getImageExt(), info);
														imageTask.execute(info);
													}
													i++;
												}
												initHotRecommend = true;
											} else {
												initCoverFlow();
											}

										}
									}
								};

	/**
	 * Decodes the task tag back into a list and an index: 31 gives type 31 % 10 = 1 (NEWESTVIDEO)
	 * and index 31 / 10 = 3. A null bitmap becomes the default cover. The index is checked against
	 * the current list, which may have been replaced after the task started, and out-of-range
	 * results are dropped. The entry keeps the bitmap, and if its list is on screen the adapter
	 * and each visible child at that folded position are repainted.
	 */
	Handler						imageHandler	= new Handler() {
													@Override
													public void handleMessage(Message msg) {
														// 图片任务的 what 是 type + 10 * 序号
														int type = msg.what % 10;
														int index = msg.what / 10;
														Bitmap bitmap = (Bitmap) msg.obj;
														if (bitmap == null) {
															bitmap = getDefaultBitmap();
														}
														int listsize = 0;
														if (type == NEWESTVIDEO) {
															listsize = newestVideoList.size();
															if (listsize == 0 || listsize <= index
																	|| newestVideoList.get(index) == null) {
																return;
															}
															newestVideoList.get(index).setBitmap(bitmap);
														} else if (type == HOTRECOMMEND) {
															listsize = hotRecommentList.size();
															if (listsize == 0 || hotRecommentList.size() <= index
																	|| hotRecommentList.get(index) == null) {
																return;
															}
															hotRecommentList.get(index).setBitmap(bitmap);
														}

														if (type == curType) {
															LogUtil.e(TAG, "REFRESH IMAGE INDEX:" + index);

															ImageAdapter adapter = (ImageAdapter) mCFVideo
																	.getAdapter();
															adapter.setImage(index, bitmap);

															int count = mCFVideo.getChildCount();
															for (int i = 0; i < count; i++) {
																View view = mCFVideo.getChildAt(i);
																// Gallery positions can exceed the list, so they are
																// folded by the list size plus one for the view-more
																// slot: with 8 entries, position 12 matches index 3.
																if (index == mCFVideo.getPositionForView(view)
																		% (listsize + 1)) {
																	((ImageView) view).setImageBitmap(bitmap);
																}
															}

														}

													}
												};

	/*******************************************************************************************************************
	 * 登录管理
	 *******************************************************************************************************************/
	private Handler			mLoginHandler	= new Handler() {
												// what 0 switches the user area to logged in and
												// asks for the order-video badge count; other codes
												// leave the view as it is.
												@Override
												public void handleMessage(Message msg) {
													switch (msg.what) {
													case 0:
														initLoginView(true);
														updateOrderVideoIcon();
														break;
													default:
														break;
													}
													super.handleMessage(msg);
												}
											};

	/*******************************************************************************************************************
	 * 退出登录管理
	 *******************************************************************************************************************/
	private Handler			mLogoutHandler	= new Handler() {
												// what 0 switches back to the logged-out layout and
												// refreshes the order-video badge; other codes are
												// ignored.
												@Override
												public void handleMessage(Message msg) {
													switch (msg.what) {
													case 0:
														initLoginView(false);
														updateOrderVideoIcon();
														break;
													default:
														break;
													}
													super.handleMessage(msg);
												}
											};

	/**
	 * Fed by SoftUpdateTask: obj is a Boolean, and true badges the More item with the update mark.
	 */
	private Handler			mUpdateHandler	= new Handler() {
												@Override
												public void handleMessage(Message msg) {
													switch (msg.what) {
													case 0:
														Boolean isUpdate = (Boolean) msg.obj;
														if (isUpdate) {
															loadMoreIcon();
														}
														break;
													default:
														break;
													}
													super.handleMessage(msg);
												}
											};

	/**
	 * Receives badge counts from the business layer. ORDER_VIDEO_MESSAGE redraws menu child 0 and
	 * MY_VIDEO_MESSAGE redraws child 1; obj is the Integer count, and 0 restores the plain icon.
	 */
	private Handler			mIconHandler	= new Handler() {
												@Override
												public void handleMessage(Message msg) {
													if (msg.what == ORDER_VIDEO_MESSAGE) {
														Integer number = (Integer) msg.obj;
														LogUtil.d(TAG, "ORDER_VIDEO_MESSAGE :" + number);
														loadOrderVideoIcon(number);
													} else if (msg.what == MY_VIDEO_MESSAGE) {
														Integer number = (Integer) msg.obj;
														LogUtil.d(TAG, "MY_VIDEO_MESSAGE :" + number);
														loadMyVideoIcon(number);
													}
												}
											};

	/**
	 * what 0 re-reads the shared history, rebuilds the history beans and the play-button action,
	 * refreshes the my-video badge and closes the waiting dialog.
	 */
	Handler					refreshHandler	= new Handler() {
												@Override
												public void handleMessage(Message msg) {
													if (msg.what == 0) {
														mHistoryList = PlayerApplication.historyList;
														initLastVideoArea();
														updateMyVideoIcon();
														WaitingView.cancelProgress();
													}
												}
											};

	/**
	 * Shows the ad popup for the DownloadBean in obj, but only if the cached ad.jpg decodes;
	 * otherwise nothing appears. The popup is anchored to the bottom of the screen, 80 dp up,
	 * above the menu.
	 */
	Handler	showAdHandler	= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			final DownloadBean widgetItem = (DownloadBean) msg.obj;
			final View popunwindow = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.ad_alert_dialog, null);
			ImageView imageView1 = (ImageView) popunwindow.findViewById(R.id.imageView1);

			String path = SystemConst.LOCALCACHE_PATH + "ad.jpg";
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				imageView1.setImageBitmap(bitmap);
				final PopupWindow mPopupWindow = new PopupWindow(popunwindow, LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				mPopupWindow.setAnimationStyle(R.style.AnimationControl);
				mPopupWindow.showAtLocation(mMenuView, Gravity.BOTTOM, 0, TheUtility.convertDpsToPixels(mContext, 80));

				// imageView is the same view as imageView1, looked up again by id.
				ImageView imageView = (ImageView) popunwindow.findViewById(R.id.imageView1);
				// Tapping the picture reports the ad id to the stats endpoint on a background
				// thread, starts DownloadService with the bean and position 1, shows a toast and
				// closes the popup.
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 广告下载 统计

						new Thread(new Runnable() {

							String	adUrl	= SystemConst.OUTTER_HEAD + "video.ashx/AddAdStat?platform=4&id="
															+ widgetItem.fId;

							@Override
							public void run() {
								Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
								HttpRemoteRequest.sendRequest(getApplicationContext(), adUrl);
							}
						}).start();

						Intent intent = new Intent(mContext, DownloadService.class);
						intent.putExtra("position", 1);
						intent.putExtra("widgetItemInfo", widgetItem);
						mContext.startService(intent);
						Toast.makeText(mContext, R.string.msg_begin_to_download, Toast.LENGTH_SHORT).show();
						mPopupWindow.dismiss();
					}
				});
				ImageView imageView2 = (ImageView) popunwindow.findViewById(R.id.imageView2);
				// The second image only closes the popup.
				imageView2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
			}
		}
	};

	/**
	 * Display form of one history entry: its caption, its cover bitmap and the VideoItem played
	 * from it. The business layer builds these in initLastVideoArea.
	 */
	public static class HistoryShowBean {
		private VideoItem	videoItem;
		private String		name;
		private Bitmap		coverBitmap;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Bitmap getCoverBitmap() {
			return coverBitmap;
		}

		public void setCoverBitmap(Bitmap coverBitmap) {
			this.coverBitmap = coverBitmap;
		}

		public VideoItem getVideoItem() {
			return videoItem;
		}

		public void setVidoItem(VideoItem videoItem) {
			this.videoItem = videoItem;
		}
	}

	// 更新用户中心状态
	private void updateLoginView() {
		// Refreshes the user area only when the session differs from the one saved in onPause. A
		// null id before and a non-null one now means a login happened elsewhere. A non-null id
		// that no longer equals the current one, including a logout to null, means the user
		// changed. Both null means nothing changed. On the first onResume mCurrentSessionId is
		// still null, so any existing session triggers a refresh.
		try {
			String sessionId = mMainViewBusiness.getSessionId();

			LogUtil.d(TAG, "updateUserCenter mCurrentSessionId="
					+ (mCurrentSessionId == null ? "" : mCurrentSessionId) + " sessionId="
					+ (sessionId == null ? "" : sessionId));
			if (mCurrentSessionId == null && sessionId != null) {
				initLoginView();
				updateOrderVideoIcon();
			} else if (mCurrentSessionId != null && !mCurrentSessionId.equals(sessionId)) {
				// 用户已经更换
				initLoginView();
				updateOrderVideoIcon();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void startSoftUpdate() {
		// Checks for an app update in the background; the answer reaches mUpdateHandler.
		new SoftUpdateTask(this, false, mUpdateHandler).execute();
	}

	private void initLastVideoArea() {
		// Rebuilds the history beans and rebinds the play button, whose action depends on curType
		// and mLastVideoPosition at click time. For the history it plays the selected entry, or
		// opens the recommendations when the carousel is empty. For the remote lists a position
		// equal to the list size is the view-more slot, a smaller one opens that entry's URL in
		// CommonContentViewerActivity, and an empty carousel shows the empty tip.
		try {
			mHistoryShowList = mMainViewBusiness.getHistoryShowBeanList(mContext, mHistoryList);
			mVideoPlayView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 跳转到历史播放界面
					if (curType == LASTPLAY) {
						// 用户行为记录
						String action = "102";
						UserActionProvider.insertUserAction(action, mContext);
						
						if (!empty) {
							playLastVideo();
						}else{
							ViewMoreIntent();
						}
					} else if (curType == NEWESTVIDEO) {
						// 用户行为记录
						String action = "103";
						UserActionProvider.insertUserAction(action, mContext);
						
						if (!empty) {
							// With 8 entries, positions 0..7 open an entry and position 8 opens
							// view-more; the size check passes for all of them.
							if (newestVideoList != null && !newestVideoList.isEmpty()
									&& newestVideoList.size() > mLastVideoPosition - 1) {
								if (mLastVideoPosition == newestVideoList.size()) {
									ViewMoreIntent();
								} else {

									Intent intent = new Intent(MainViewActivity.this,
											CommonContentViewerActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("URL", newestVideoList.get(mLastVideoPosition).getUrl());
									bundle.putInt("TYPE", 8);
									intent.putExtras(bundle);
									startActivity(intent);

								}
							}
						}else{
							TheUtility.showDownloadTip(mContext, mContext.getResources().getString(R.string.main_newest_video_empty));

						}
						
					} else if (curType == HOTRECOMMEND) {
							if (!empty) {
								if (hotRecommentList != null && !hotRecommentList.isEmpty()
										&& hotRecommentList.size() > mLastVideoPosition - 1) {
									if (mLastVideoPosition == hotRecommentList.size()) {
										ViewMoreIntent();
									} else {
										Intent intent = new Intent(MainViewActivity.this,
												CommonContentViewerActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("URL", hotRecommentList.get(mLastVideoPosition).getUrl());
										bundle.putInt("TYPE", 8);
										intent.putExtras(bundle);
										startActivity(intent);
									}
								}
							}else{
								TheUtility.showDownloadTip(mContext, mContext.getResources().getString(R.string.main_hot_recommend_empty));

							}
							
					} 
					
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void playLastVideo() {
		// 播放位置
		if (mLastVideoPosition >= 0) {
			try {
				if (mHistoryShowList.size() < 1) {
					TheUtility.showDownloadTip(mContext, R.string.main_last_play_empty);
				} else {

					VideoItem videoItem = mHistoryShowList.get(mLastVideoPosition).getVideoItem();
					VideoItem history = mHistoryList.get(mLastVideoPosition);

					ArrayList<VideoItem> lastVideoItemList = new ArrayList<VideoItem>();
					int pos = 0;
					if (videoItem.getFilePath() != null) {
						String videoPath = videoItem.getFilePath();
						File tempFile = new File(videoPath);
						if (tempFile.exists()) {
							Intent intent = new Intent(mContext, VideoPlayerActivity.class);

							Bundle bundle = new Bundle();
							if (history.getAlbumName() != null) {
								// 专辑中的文件
								bundle.putString("ALBUM_NAME", history.getAlbumName());
								pos = getVideoItemListAndPosition(pos, history, lastVideoItemList);
								bundle.putInt("CHOOSE", pos);
							} else {

								lastVideoItemList.add(videoItem);
								bundle.putInt("CHOOSE", 0);
							}
							bundle.putParcelableArrayList("PLAYLIST", lastVideoItemList);
							intent.putExtras(bundle);
							this.startActivityForResult(intent, PLAYVEDIO);
						} else {
							TheUtility.showDownloadTip(mContext, R.string.history_error);
						}
					} else {
						TheUtility.showDownloadTip(mContext, R.string.history_error);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取专辑播放全部文件
	 * 
	 * @param pos
	 * @param tempHis
	 * @param lastPlayList
	 * @return
	 */
	private int getVideoItemListAndPosition(int pos, VideoItem tempHis, ArrayList<VideoItem> lastPlayList) {
		// Loads the album in the history file's folder, appends every item to lastPlayList and
		// returns the index of the item whose file name matches. If several match, the last one
		// wins; if none match, the given pos comes back unchanged. Album [a, b, c] with history b
		// gives 1.
		Album albumTemp = new Album();
		albumTemp.setAlbumName(tempHis.getAlbumName());
		albumTemp.setAlbumDirectory(new File(tempHis.getFilePath()).getParentFile());
		List<VideoItem> list = DownloadedDetailActivity.getOrderVideoList(mContext, albumTemp);

		int itemPos = 0;
		for (VideoItem videoItem : list) {
			lastPlayList.add(videoItem);
			if (videoItem.getFileName().equals(tempHis.getFileName())) {
				pos = itemPos;
			}
			itemPos++;
		}

		return pos;
	}

	/**
	 * 订购视频更新状态
	 */
	public void updateOrderVideoIcon() {
		try {
			// Asks for the order-video update count; the answer reaches mIconHandler as
			// ORDER_VIDEO_MESSAGE.
			mMainViewBusiness.getOrderVideoUpdateNumber(mContext, mIconHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 我的视频更新状态
	 */
	public void updateMyVideoIcon() {
		try {
			// Asks for the unwatched count; the answer reaches mIconHandler as MY_VIDEO_MESSAGE.
			mMainViewBusiness.getMyVideoUnWatchNumber(mContext, mIconHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示订购视频图标
	 */
	private void loadOrderVideoIcon(int number) {
		try {
			// Draws the count onto menu child 0 over the menu_unread mark. A count of 0, or a
			// redraw that returns null, puts back the plain selector drawable.
			TextView view = (TextView) mMenuView.getChildAt(0);

			Drawable normalDrawable = getResources().getDrawable(R.drawable.main_menu_ordervideo_normal);

			Drawable pressedDrawable = getResources().getDrawable(R.drawable.main_menu_ordervideo_pressed);

			Drawable drawable = getResources().getDrawable(R.drawable.main_menu_ordervideo_selector);

			Drawable redrawDrawable = null;
			Drawable watermarkDrawable = getResources().getDrawable(R.drawable.menu_unread);
			if (number != 0) {
				String num = String.valueOf(number);
				redrawDrawable = IconRedrawUtil.redrawOrderVideoWithNum(mContext, normalDrawable, pressedDrawable,
						watermarkDrawable, num);
			}
			if (redrawDrawable == null) {
				view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			} else {
				view.setCompoundDrawablesWithIntrinsicBounds(null, redrawDrawable, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示我的视频 图标
	 */
	private void loadMyVideoIcon(int number) {
		try {
			// Works like loadOrderVideoIcon, but for menu child 1 and its own drawables.
			TextView view = (TextView) mMenuView.getChildAt(1);
			Drawable normalDrawable = getResources().getDrawable(R.drawable.main_menu_myvideo_normal);

			Drawable pressedDrawable = getResources().getDrawable(R.drawable.main_menu_myvideo_pressed);

			Drawable drawable = getResources().getDrawable(R.drawable.main_menu_myvideo_selector);

			Drawable redrawDrawable = null;
			Drawable watermarkDrawable = getResources().getDrawable(R.drawable.menu_unread);

			if (number != 0) {
				String num = String.valueOf(number);
				redrawDrawable = IconRedrawUtil.redrawMyVideoWithNum(mContext, normalDrawable, pressedDrawable,
						watermarkDrawable, num);
			}

			if (redrawDrawable == null) {
				view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			} else {
				view.setCompoundDrawablesWithIntrinsicBounds(null, redrawDrawable, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 更多
	 */
	private void loadMoreIcon() {
		try {
			// Marks menu child 3 with the update image and draws no count; if the redraw returns
			// null, the plain selector is used instead.
			TextView view = (TextView) mMenuView.getChildAt(3);
			Drawable normalDrawable = getResources().getDrawable(R.drawable.main_menu_more_normal);

			Drawable pressedDrawable = getResources().getDrawable(R.drawable.main_menu_more_pressed);

			Drawable drawable = getResources().getDrawable(R.drawable.main_menu_more_selector);

			Drawable watermarkDrawable = getResources().getDrawable(R.drawable.update);

			Drawable redrawDrawable = IconRedrawUtil.redrawAbout(mContext, normalDrawable, pressedDrawable,
					watermarkDrawable);

			if (redrawDrawable == null) {
				view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			} else {
				view.setCompoundDrawablesWithIntrinsicBounds(null, redrawDrawable, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void setUnClickView() {
		// Resets all three titles to the unselected look; updateCurType calls it just before
		// highlighting the current one.
		mTitleLastPlay.setBackgroundResource(R.drawable.option_transparent);
		mTitleLastPlay.setTextColor(ColorUnChecked);

		mTitleNewestVideo.setBackgroundResource(R.drawable.option_transparent);
		mTitleNewestVideo.setTextColor(ColorUnChecked);

		mTitleHotRecommend.setBackgroundResource(R.drawable.option_transparent);
		mTitleHotRecommend.setTextColor(ColorUnChecked);
	}

	/**
	 * 更改顶部title显示
	 */
	private void updateCurType(int lastType) {

		// Finds the title for curType. On the first visit to a remote list in this process it
		// starts a DocumentProcessTask, whose result reaches mHandler with what set to the type;
		// the flag is set at once so repeated taps do not start a second download. The carousel is
		// rebuilt only when the type differs from lastType, then the highlight moves to the
		// current title.
		View view = null;
		if (curType == LASTPLAY) {
			view = findViewById(R.id.main_title_lastplay);

		} else if (curType == NEWESTVIDEO) {
			view = findViewById(R.id.main_title_newestvideo);
			if (!initNewestVideo) {
				DocumentProcessTask newestVideoTask = new DocumentProcessTask(this, SystemConst.NEWESTVIDEO_URL + "?sort=13&ps=8", mHandler, NEWESTVIDEO);
				newestVideoTask.execute(SystemConst.NEWESTVIDEOFILE);
				initNewestVideo = true;
			}
		} else if(curType == HOTRECOMMEND){
			view = findViewById(R.id.main_title_toprecommend);
			if (!initHotRecommend) {
				DocumentProcessTask newestVideoTask = new DocumentProcessTask(this, SystemConst.HOTRECOMMEND_URL + "?sort=9&ps=8", mHandler, HOTRECOMMEND);
				newestVideoTask.execute(SystemConst.HOTRECOMMENDFILE);
				initHotRecommend = true;
			}
		}
		if(lastType != curType){
			initCoverFlow();
		}
		setUnClickView();
		view.setBackgroundResource(R.drawable.option);
		((TextView) view).setTextColor(ColorChecked);
	}

	/*******************************************************************************************************************
	 * 菜单项事件
	 *******************************************************************************************************************/
	private void startOrderVideoActivity() {
		LogUtil.d(TAG, "startOrderVideoActivity time: " + new Date(System.currentTimeMillis()).toLocaleString());

		startActivity(new Intent(mContext, VideoActivity.class));
	}

	/**
	 * 启动 我的视频 界面
	 * 
	 */
	private void startMyVideoActivity() {
		startActivity(new Intent(mContext, OrderAlbumActivity.class));
	}

	/**
	 * 启动 下载管理 界面
	 */
	private void startDownloadManageActivity() {
		startActivity(new Intent(mContext, ManageActivity.class));
	}

	/**
	 * 启动 更多 界面
	 * 
	 */
	private void startMoreActivity() {
		startActivity(new Intent(mContext, MoreActivity.class));
	}

	private void startAd() {

		// Fetches the ad config on a background thread and continues only if the code is "0" and
		// the advertised package is not installed. If the ad id is newer than AD_ID in
		// SYSTEM_SETTING (default "0"), the id is saved and the picture is downloaded to ad.jpg.
		// The popup message is posted 3 s later in either case and shows whatever picture is
		// cached.
		new Thread(new Runnable() {
			private String	adUrl	= SystemConst.OUTTER_HEAD + "video.ashx/GetAdConfig?platform=4";
			private String	downloadUrl;
			private String	packageName;
			private String	size;
			private String	name;
			private String	adId;
			private String	picPath;

			@Override
			public void run() {
				try {
					Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
					String xmlResponde = HttpRemoteRequest.sendRequest(getApplicationContext(), adUrl);
					if (xmlResponde != null && !xmlResponde.equals("")) {
						if (DocumentHelper.getXMLValueByTag(xmlResponde, "code").equals("0")) {
							downloadUrl = DocumentHelper.getXMLValueByTag(xmlResponde, "url");
							packageName = DocumentHelper.getXMLValueByTag(xmlResponde, "packagename");
							size = DocumentHelper.getXMLValueByTag(xmlResponde, "size");
							name = DocumentHelper.getXMLValueByTag(xmlResponde, "name");
							adId = DocumentHelper.getXMLValueByTag(xmlResponde, "adId");
							picPath = DocumentHelper.getXMLValueByTag(xmlResponde, "picPath");
							PackageInfo packageInfo = null;
							try {
								// NameNotFoundException means the package is absent, which is the
								// case the ad is shown for.
								packageInfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
							} catch (PackageManager.NameNotFoundException e) {
							}
							if (packageInfo == null) {
								SharedPreferences sp = mContext.getSharedPreferences("SYSTEM_SETTING", 0);
								String adIdSystem = sp.getString("AD_ID", "0");
								// The ids are compared as numbers: a stored "7" and a new "12"
								// give 7 < 12, so the picture is refreshed. A non-numeric id
								// throws, and the outer catch ends the thread.
								if (Integer.parseInt(adIdSystem) < Integer.parseInt(adId)) {
									SharedPreferences.Editor editor = sp.edit();
									editor.putString("AD_ID", adId);
									editor.commit();
									// run() is called directly, so the download happens on this
									// thread and finishes before the popup message is posted.
									new GetImageThread(mContext, picPath, SystemConst.LOCALCACHE_PATH + "ad.jpg").run();
								}
								DownloadBean downItem = new DownloadBean();
								downItem.fId = adId;
								downItem.marketUrl = packageName;
								downItem.downloadUrl = downloadUrl;
								downItem.title = name;
								downItem.size = size;
								Message msg = showAdHandler.obtainMessage();
								msg.obj = downItem;
								// Posting through the Handler builds the popup on the main thread,
								// 3000 ms after the config arrives.
								showAdHandler.sendMessageDelayed(msg, 3000);
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
