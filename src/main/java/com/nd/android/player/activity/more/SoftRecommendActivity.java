/*
 * Shows a recommended-software web page inside the title-bar web activity. The URL is
 * SystemConst.OUTTER_HEAD plus a fixed page, passed through getWebUrl and reloaded on every
 * onResume, with an analytics session around each visit. Back is handed to the parent
 * MainFrameActivity, so this activity expects to run inside it.
 */
package com.nd.android.player.activity.more;

import android.os.Bundle;
import android.view.View;

import com.nd.analytics.NdAnalytics;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.MainFrameActivity;
import com.nd.android.player.activity.base.AbsTitleWebActivity;
import com.nd.android.player.client.BaseWebClient;

/**
 * 软件推荐
 */
public class SoftRecommendActivity extends AbsTitleWebActivity {
	private static String URL_ONLINE = SystemConst.OUTTER_HEAD + "iPhoneVideo2/Apply.aspx";

	@Override
	protected void onCreateAfter(Bundle savedInstanceState) {
		initBack();
		web.setWebViewClient(new BaseWebClient(this));

	}

	@Override
	protected void onResume() {
		super.onResume();
		NdAnalytics.onStartSession(this);
		NdAnalytics.onEvent(this, "405", "item0");

		web.loadUrl(getWebUrl(URL_ONLINE));
	}

	@Override
	protected void onPause() {
		NdAnalytics.onStopSession(this);
		super.onPause();
	}

	private void initBack() {
		mBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getParent is cast to MainFrameActivity, so the back button works only when this
				// activity is hosted by that frame.
				MainFrameActivity frame = (MainFrameActivity) getParent();
				frame.backIntent();
			}
		});
	}
}
