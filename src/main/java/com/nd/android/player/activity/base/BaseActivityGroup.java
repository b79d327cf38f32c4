/*
 * Hosts child activities inside one content frame under a bottom row of checkable menu tabs, and
 * handles back navigation and app exit. Tabs come from a menu resource or a MenuItemBean list; a
 * tab click turns its index tag into an Intent through getMenuIntent, which subclasses override,
 * and startIntent runs that child through the LocalActivityManager. lastActivityId stops the same
 * child from being started twice in a row, and backIntent pops the top view of content.
 * dispatchKeyEvent chooses between popping a stacked page, passing back to a search page, and the
 * double-press exit that calls exit.
 */
package com.nd.android.player.activity.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;
import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.search.SearchActivity;
import com.nd.android.player.bean.MenuItemBean;
import com.nd.android.player.download.FileFetch;
import com.nd.android.player.service.CommonDownloadService;
import com.nd.android.player.task.GetHotSearchKeyTask;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.view.CheckedTextViewGroup;
import com.nd.android.player.view.MenuCheckedTextView;
import com.nd.android.player.view.WaitingView;
import com.nd.miniserver.FileTransferActivity;
import com.nd.android.player.xmlutil.XMLParse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 基础Activity,菜单选择类
 *
 */
public class BaseActivityGroup extends ActivityGroup {
	
	/**
	 * Set to this in onCreate.
	 */
	protected Context mContext; 
	
	protected View searchView; // 自定义搜索组件
	protected CheckedTextViewGroup group = new CheckedTextViewGroup();// 菜单选中时处理
	protected LocalActivityManager activityManager = null;// 活动管理
	protected FrameLayout content = null;// 主界面
	protected LinearLayout menu = null;// 底部菜单
	protected TextView mTipView = null;//显示系统运行中状态信息
	protected List<FileFetch> downloadingList = new ArrayList<FileFetch>();// 各界面需要用到的下载对象
	/**
	 * Time of the last back press that showed the exit tip; starting at 0 means the first press
	 * always shows the tip.
	 */
	private long exitTime = 0;//退出程序倒数计时标识
	/**
	 * Id of the child shown last; reset to "" by backIntent so any id can be started again.
	 */
	protected String lastActivityId = "";	// 最后的活动标识
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	
		// 创建视图
    	this.setContentView(R.layout.common_view_group);
		super.onCreate(savedInstanceState);
		
		// 初始化
		mContext = this;
		
		// 取得主界面
		this.activityManager = this.getLocalActivityManager();
		this.content = (FrameLayout)findViewById(R.id.common_content);
		this.menu = (LinearLayout)findViewById(R.id.common_menu);
		// A weight sum of 0 makes the layout add up the children's weights; each tab gets weight
		// 1, so N tabs share the width equally.
		this.menu.setWeightSum(0);
	}
	
	


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return getCurrentActivity().onTouchEvent(event);
	}




	/**
	 * id is the tab's position string and is stored as its tag; a click checks the tab, asks
	 * getMenuIntent for an Intent and starts it with cover set to true, replacing the frame
	 * content.
	 */
	protected void addMenuItem(final String id, String title, Drawable drawer, boolean checked) {
		
		MenuCheckedTextView view = new MenuCheckedTextView(this);
		view.setText(title);	
		view.setBackgroundDrawable(drawer);
		view.setTag(id);
		view.setGravity(Gravity.CENTER);

	    view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				group.setCheckedView((MenuCheckedTextView) v);
				
				Intent intent = getMenuIntent(v.getTag().toString());
				startIntent(id, intent, true);
			}});
		
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    params.weight = 1;
	    params.gravity = Gravity.CENTER;
	    menu.addView(view, params);
	    
	    if (checked) {
	    
	    	// The default tab is clicked as soon as it is added, so its page starts while setMenu
	    	// is still running.
	    	view.performClick();
	    }
	}
	
	/**
	 * 启动新活动（用于切换页面，主要搜索结果等）
	 * @param id
	 * @param intent
	 * @param cover
	 */
	public void startIntent (final String id, final Intent intent, final boolean cover) {
		
		// With cover set, the new child's window replaces every view in content, keeping the stack
		// one deep; without it the two-argument startIntent stacks the new view on top.
		if (cover) {
		
			// Skipped when the intent is null or id equals lastActivityId, so tapping the current
			// tab again does nothing; a null id always starts.
			if (intent != null && ( id == null || ! id.equals(lastActivityId))) {
				
				lastActivityId = id;
				
				Window win = activityManager.startActivity(id, intent);
				
				View currView = win.getDecorView();
				currView.setTag(id);
				currView.setVisibility(View.VISIBLE);
				
				if (content.getChildCount() > 0) {
					
					View topView = content.getChildAt(content.getChildCount() - 1);
					topView.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.slide_out_right));
				}
				
				content.removeAllViews();
				
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);		
				content.addView(currView, params);
				
				content.bringChildToFront(currView);
			}
		} else {
			
			startIntent(id, intent);
		}
	}
	
	/**
	 * 启动新活动（用于切换页面，主要搜索结果等）
	 * @param id
	 * @param intent
	 */
	public void startIntent (final String id, final Intent intent) {
		// Stacking variant: the previous top is hidden rather than removed, so backIntent can show
		// it again, and the new view slides in.
		if (intent != null && ( id == null || ! id.equals(lastActivityId))) {
			
			lastActivityId = id;
			
			Window win = activityManager.startActivity(id, intent);
			
			View currView = win.getDecorView();
			currView.setTag(id);
			currView.setVisibility(View.VISIBLE);
			
			if (content.getChildCount() > 0) {
				
				View topView = content.getChildAt(content.getChildCount() - 1);
				topView.startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.slide_out_right));
				topView.setVisibility(View.INVISIBLE);
			}
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			
			currView.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
			content.addView(currView, params);
			content.bringChildToFront(currView);
		}			
	}
	
	/**
	 * 后退处理
	 */
	public void backIntent () {
		
		// Cleared so the page being returned to, or any tab, can be started again even if its id
		// was the last one.
		lastActivityId = "";
		
		// Assumes content holds at least one child; the top view is removed and the one below, if
		// any, is shown again.
		View view = content.getChildAt(content.getChildCount() - 1);
		view.setAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right));
		content.removeView(view);
		
		if (content.getChildCount() > 0) {
			
			View lastView = content.getChildAt(content.getChildCount() - 1);
			lastView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
			lastView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 根据菜单资源中设置菜单
	 * @param menuId
	 */
	@SuppressWarnings("restriction")
	protected void setMenu(int menuId, int defaultID) {
		
		// The menu resource is inflated into a MenuBuilder only to read its items. Tab ids are
		// positions, so with three items and defaultID 1 the tabs are "0", "1" and "2" and the
		// second is clicked.
		com.android.internal.view.menu.MenuBuilder mMenu = new MenuBuilder(this);
		MenuInflater menuInflater = this.getMenuInflater();
		menuInflater.inflate(menuId, mMenu);
		android.view.Menu adapt = mMenu; // the platform dropped MenuAdapter: the menu lists its items itself
		
		MenuItem item;
		for (int i = 0; i < adapt.size(); i++) {
			
			item = adapt.getItem(i);
			if (i == defaultID) {
				addMenuItem("" + i, item.getTitle().toString(), item.getIcon(), true);
			} else {
			
				addMenuItem("" + i, item.getTitle().toString(), item.getIcon(), false);				
			}
		}
	}
	
	//重载setMenu
	protected void setMenu(List<MenuItemBean> list, int defaultID) {
		MenuItemBean item;
		for (int i = 0; i < list.size(); i++) {
			item = list.get(i);
			if (i == defaultID) {
				// The bean's icon is a resource id resolved to a Drawable here.
				addMenuItem("" + i, item.getTitle(), this.mContext.getResources().getDrawable(item.getIcon()), true);
			} else {
				
				addMenuItem("" + i, item.getTitle(), this.mContext.getResources().getDrawable(item.getIcon()), false);				
			}
		}
	}
	
	/**
	 * 取得菜单对应的Intent (by $id);
	 * @param id
	 * @return
	 */
	private Intent getMenuIntent(String id) {
		
		// A tag that is not an integer gives a null Intent, which startIntent ignores.
		int idInt = 0;
		
		try {
			
			idInt = Integer.parseInt(id);
			
		} catch (Exception e) {
			
			return null;
		}
		
		return getMenuIntent(idInt);
	}
	
	/**
	 * 取得菜单对应的Intent  (by $id);
	 * @param id
	 * @return
	 */
	protected Intent getMenuIntent (int id) {
		// The base returns null, so tabs start nothing until a subclass overrides this.
		return null;
	}
	
	/**
	 * id is the tab's position in the menu row, e.g. 2 clicks the third tab.
	 */
	protected void checkMenu (int id) {

		((CheckedTextView) menu.getChildAt(id)).performClick();
	}
	
	/**
	 * 退出提示处理
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		// While the waiting view is shown, back cancels it and is consumed for both key down and
		// key up.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& WaitingView.showView != null) {
			
			WaitingView.cancelProgress();
			return true;
		}
		
		// 主界面后退键处理
		if (event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
			/**
			 * 子分类子页面返回  主页面
			 */
			if(content.getChildCount() > 1) {
				// The file-transfer page handles back itself (asks during an upload, stops its
				// server). Other stacked pages are popped and the one below is shown.
				Activity top = activityManager.getActivity((String) content.getChildAt(content.getChildCount() - 1).getTag());
				// The top view's tag is the id that startIntent gave it, so getActivity finds the
				// child that owns it.
				if (top instanceof FileTransferActivity) {
					return top.onKeyDown(event.getKeyCode(), event);
				}
				this.backIntent();

				return true;
				
			} else {
				
				/**
				 * 按两下后返回退出对话框,主要解决在搜索页面两次返回受影响问题
				 */
				Activity activity = this.getLocalActivityManager().getCurrentActivity();
				
				// A search page that is not on its first page gets the back event itself, and the
				// group returns false.
				if (activity instanceof SearchActivity && !SearchActivity.isFirstPage) {
					
					activity.dispatchKeyEvent(event);
					
					return false;
				}
				
				// Two presses within 2000 ms exit: a press at 10000 shows the tip, a second at
				// 11500 differs by 1500 and exits, while one at 12500 shows the tip again.
				if((System.currentTimeMillis() - exitTime) > 2000) {
					TheUtility.showDownloadTip(this, "再按一次退出程序"); 
					exitTime = System.currentTimeMillis();
				} else {
					exit(mContext);
				}
			}
			return true;
		} else  if(event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_SEARCH) {
			
			// The search key opens the third tab, index 2.
			this.checkMenu(2);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Cancels the notification, stops the download service, writes play history only if it was
	 * read and saves search words without the clear-history entry; killProcess comes last because
	 * nothing after it runs.
	 */
	public static void exit(Context mContext) {
		NotificationManager nm = (NotificationManager) mContext.getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(R.string.app_name);//退出后去除通知
		// kill the download service
		CommonDownloadService.retSetWifiPolicy(true);
		Intent downLoadService = new Intent(mContext, CommonDownloadService.class);
		mContext.stopService(downLoadService);
		
		//当退出时写播放历史记录文件
		if (PlayerApplication.hasReadHistory) {
			
			XMLParse.writeHistoryFile(new File(SystemConst.HISTORYFILE), PlayerApplication.historyList);
		}
		
		// 在写入搜索历史记录之前先把"清除历史记录"的选项删除
		PlayerApplication.searchHistoryList.remove(mContext.getString(R.string.main_cleanhistory_tip));
		GetHotSearchKeyTask.writeSearchWordFile(new File(GetHotSearchKeyTask.SEARCH_HISTORY_FILE), PlayerApplication.searchHistoryList);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
