/*
 * Provides a base for screens with a bold yellow title bar above a JavaScript-enabled WebView
 * whose title follows the loaded page. onCreate installs the layout, reads the skin name from the
 * SYSTEM_SETTING preferences, configures the WebView and then hands off to onCreateAfter. onResume
 * reloads when the app-wide refresh stamp is newer than this screen's last resume, JavaScript
 * alerts are shown as tips, and getWebUrl appends client parameters to a URL. The back key either
 * cancels the shared waiting view or closes the screen.
 */
package com.nd.android.player.activity.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.sessionmanage.SessionManage;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.view.WaitingView;

public abstract class AbsTitleWebActivity extends BaseContentActivity {

	protected FrameLayout titleBar;
	protected TextView titleView = null;
	protected LinearLayout wrapView = null;
	protected WebView web = null;
	private String jsMessage = ""; // 获取JS消息
	private long refreshTime = 0L;   // 刷新时间
	
	private String skinName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.common_main_titleweb);
		
		super.onCreate(savedInstanceState);
		
		// mPreference is inherited rather than declared here; a missing skinname entry yields an
		// empty string.
		mPreference = this.getSharedPreferences("SYSTEM_SETTING", MODE_PRIVATE);
		skinName = mPreference.getString("skinname", "");
				
		// 初始化标题 
		titleBar = (FrameLayout) findViewById(R.id.common_viewer_top);
		titleView = (TextView) findViewById(R.id.top_title);
		TextPaint tp = titleView.getPaint(); 
		tp.setFakeBoldText(true);
		// Opaque ARGB colour with alpha ff.
		titleView.setTextColor(0xffffdb67); // 黄色字体
		
		
		
		wrapView = (LinearLayout)findViewById(R.id.common_wrap);
		web = (WebView)findViewById(R.id.common_web);
		// A black background shows until the page paints instead of the WebView default.
		web.setBackgroundColor(getResources().getColor(R.color.bg_black));
		
		initSkin();
		
		WebSettings centerSetting = web.getSettings();
		// 允许调用JS
		centerSetting.setJavaScriptEnabled(true); 
		centerSetting.setSaveFormData(true);
		centerSetting.setSavePassword(false);
		web.setWebChromeClient(getWebChromeClient()); 
		
		onCreateAfter(savedInstanceState);
	}
	
	protected void onResume() {
		/**
		 * 判断Web是否需要刷新
		 */
		if (refreshTime < PlayerApplication.refreshTime) {
			
			// Same stamp comparison as in AbsBaseWebActivity: the page currently shown is loaded
			// again when PlayerApplication.refreshTime is newer than this screen's last resume.
			web.loadUrl(web.getUrl());
		}
		
		// 保存最后一次重新Web的时间
		refreshTime = System.currentTimeMillis();
		
		super.onResume();
	}
	
	protected void onDestroy() {
		
		// Here loading is stopped before super.onDestroy runs.
		web.stopLoading();
		
		super.onDestroy();
	}
	
	/**
	 * 皮肤背景色
	 */
	private void initSkin () {
		if (skinName!=null && "".equals(skinName)) {
		}
	}
	
	public TitleWebChromeClient getWebChromeClient () {
		return new TitleWebChromeClient();

	}
	
	
	abstract protected void onCreateAfter(Bundle savedInstanceState);
	
	public class TitleWebChromeClient extends WebChromeClient {
		// titleBar的title变化
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// The title bar follows the document title of every page the WebView loads, including
			// links followed inside it.
			titleView.setText(title);
			super.onReceivedTitle(view, title);
		};

		// JS提示框
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

			jsMessage = message;

			// confirm() lets the page script continue, and true marks the alert handled; on an
			// exception false returns the alert to the WebView's default handling.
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
	
	/**
	 * 防止卡死
	 */
	public void refreshWeb () {
		// A plain reload, with no error-page check.
		web.reload();
	}
	
	/**
	 * 为URL增加基础参数
	 * @param src 原URL
	 * @return
	 */
	public static String getWebUrl (String src) {
		
		// src must not be null, as new StringBuffer(null) throws; each appendAttrValue call adds
		// one name/value pair to buf.
		StringBuffer buf = new StringBuffer(src);
		
		// 从客户端
		HttpRemoteRequest.appendAttrValue(buf, "mt", "4");
		
		// 客户端版本号
		HttpRemoteRequest.appendAttrValue(buf, "ver", PlayerApplication.versionName);
		
		// 用户ID
		String sessionId = SessionManage.getSessionId();
		// sessionid is added only when SessionManage reports one, so without a session the URL
		// carries only mt and ver.
		if (sessionId != null) {
			HttpRemoteRequest.appendAttrValue(buf, "sessionid", sessionId);
		}
		
		return buf.toString();
	}
	
	/**
	 * 后退事件(KEYCODE: 4 backKey)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back while WaitingView.showView is set only cancels the progress and keeps the screen;
		// back otherwise finishes it; both cases consume the key, and other keys go to super.
		boolean reval = true;

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& WaitingView.showView != null) {
			WaitingView.cancelProgress();
		}

		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			/**
			 * 一般返回
			 */
			finish();
		}

		else {

			reval = super.onKeyDown(keyCode, event);
		}
		return reval;
	}
	
	// 登陆后调用Handler
	public Handler loginHandler = new Handler() {
        // Only message code 0 reloads the page; other codes are passed straight to super.
        public void handleMessage(Message msg) {
        	switch (msg.what) {
        		// 刷新
            	case 0:
            		web.reload();
            		break;
            }
            super.handleMessage(msg);
        }
    };
}
