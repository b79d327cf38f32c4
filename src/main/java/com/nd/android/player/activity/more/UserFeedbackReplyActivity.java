/*
 * Shows feedback replies in the base class's web view. The page URL is built from
 * FEEDBACK_REPLY_URL plus an item code, the device IMEI and a pt flag. That URL is loaded on
 * create and rebuilt and reloaded on every new intent. The code relies on fields supplied by
 * CommonContentViewerActivity: web, client, mType, startUrl and mBackView.
 */
package com.nd.android.player.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.MainFrameActivity;
import com.nd.android.player.activity.common.CommonContentViewerActivity;
import com.nd.android.player.client.VideoWebClient;
import com.nd.android.player.util.HttpRemoteRequest;

/**
 * 意见反馈回复页面
 */
public class UserFeedbackReplyActivity extends CommonContentViewerActivity {

	@Override
	protected void onCreateAfter(Bundle savedInstanceState) {
		initBack(); // 加载主菜单按钮功能
		// startUrl is stored before loading, so the base class can read the page this screen
		// opened with.
		startUrl = getUrl();
		client = new VideoWebClient(this, mType);
		web.setWebViewClient(client);
		WebSettings centerSetting = web.getSettings();
		// JavaScript is enabled, form data is saved, and password saving is turned off.
		centerSetting.setJavaScriptEnabled(true);
		centerSetting.setSaveFormData(true);
		centerSetting.setSavePassword(false);
		web.requestFocus();

		web.loadUrl(startUrl);
	}

	@Override
	public String getUrl() {
		// appendAttrValue adds itemcode=2115, then imei, then pt=0 to the base URL, in that order.
		StringBuffer sb = new StringBuffer(SystemConst.FEEDBACK_REPLY_URL);
		HttpRemoteRequest.appendAttrValue(sb, "itemcode", "2115");
		HttpRemoteRequest.appendAttrValue(sb, "imei", PlayerApplication.IMEI);
		HttpRemoteRequest.appendAttrValue(sb, "pt", "0");
		return sb.toString();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A reused instance reloads the URL here, so returning to the screen shows current
		// replies.
		startUrl = getUrl();
		web.loadUrl(startUrl);
		super.onNewIntent(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items added means no options menu entries appear.
		return true;
	}

	/** 初始化返回按钮 */
	private void initBack() {

		mBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainFrameActivity frame = (MainFrameActivity) getParent();
				frame.backIntent();
			}
		});
	}
}
