/*
 * Provides a base Activity that shows one WebView with JavaScript turned on, hands JavaScript
 * alerts to TheUtility.showDownloadTip and reloads the page when the screen comes back after an
 * app-wide refresh stamp has moved on or after certain child results. onCreate sets up the layout,
 * preferences and WebView settings, then calls the subclass hook onCreateAfter last. The chrome
 * client and the lifecycle methods share the per-instance jsMessage and refreshTime fields.
 */
package com.nd.android.player.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.util.TheUtility;

public abstract class AbsBaseWebActivity extends Activity {

	protected Context mContext;
	
	// 加载Web
	protected WebView web = null;
	
	// 获取JS消息
	protected String jsMessage = "";
	
	// 刷新时间
	private long refreshTime = 0L;
	
	// 系统默认设置
	protected SharedPreferences mPreference = null;
	
	private WebSettings centerSetting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 创建视图
		this.setContentView(R.layout.common_web_content);

		mContext = this;
		
		//设置取得系统设定的分类显示
		mPreference = this.getSharedPreferences("SYSTEM_SETTING", MODE_PRIVATE);
		
		// The layout common_web_content must contain a view with id common_web; its settings are
		// applied before the chrome client is installed.
		web = (WebView)findViewById(R.id.common_web);
		centerSetting = web.getSettings();
		// 允许调用JS
		centerSetting.setJavaScriptEnabled(true);
		centerSetting.setSaveFormData(true);
		centerSetting.setSavePassword(false);
		// getWebChromeClient is public, so a subclass can override it to supply its own
		// TitleWebChromeClient; it is called once per onCreate.
		web.setWebChromeClient(getWebChromeClient()); 

		// onCreateAfter runs last, so the subclass finds web, mContext and mPreference already
		// set.
		onCreateAfter(savedInstanceState);
	}	
	
	public TitleWebChromeClient getWebChromeClient () {
		return new TitleWebChromeClient();	
	}
	

	/**
	 * 防止卡死
	 */
	public void refreshWeb () {
		// On the bundled error page reload() would only show the error again, so the URL kept in
		// the view's tag is loaded instead; any exception is printed and swallowed.
		try {
			// 防止卡死
			if ("file:///android_asset/error.html".equals(web.getUrl())) {
				web.loadUrl((String)web.getTag());
			} else {
				web.reload();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 取得当前URL
	 * @return
	 */
	public String getUrl () {
		
		return web.getUrl();
	}
	
	/**
	 * 最开始调用
	 * @param savedInstanceState
	 */
	abstract protected void onCreateAfter(Bundle savedInstanceState);
	
	/**
	 * Inner class, so it can write the outer jsMessage and use mContext.
	 */
	public class TitleWebChromeClient extends WebChromeClient {
		// titleBar的title变化
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		};
		
		// JS提示框
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			
			jsMessage = message;
			
			// confirm() closes the alert for the page script, and returning true marks it handled;
			// if confirming or showing the tip throws, false hands the alert back to the WebView.
			try {
				
				// 确定
				result.confirm();
				
				// 显示提示
				TheUtility.showDownloadTip(mContext, jsMessage); 
				
			} catch (Exception e) {
				
				return false;				
			}
			return true;
		}
	}
	
	// 恢复前调用
	protected void onResume() {
		/**
		 * 判断Web是否需要刷新
		 */
		if (refreshTime < PlayerApplication.refreshTime) {
			
			// Reached when PlayerApplication.refreshTime is newer than this instance's last
			// resume, e.g. global 5000 against local 3000; the local value starts at 0, so the
			// first resume reloads whenever the global stamp is positive.
			web.loadUrl(getUrl());
		}
		
		// 保存最后一次重新Web的时间
		refreshTime = System.currentTimeMillis();
		
		// refreshTime now holds the current time, so only a later bump of the global stamp
		// triggers another reload.
		super.onResume();
	}

	// 销毁
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		web.stopLoading();
		
	}

	/**
	 * Request code 0 reloads only on RESULT_OK, code 99 reloads whatever the result, and any other
	 * code leaves the page as it is.
	 */
	@Override
	protected void onActivityResult(
			int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			if (resultCode== Activity.RESULT_OK) {
				// 登陆成功刷新
				web.reload();
			}
		} else if (requestCode == 99){
			// 登出或登陆成功刷新
			web.reload();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	
	
}
