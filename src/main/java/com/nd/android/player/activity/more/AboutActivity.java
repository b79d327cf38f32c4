/*
 * Shows a bundled HTML about page in the inherited web view and wires the back control to the
 * hosting frame's back navigation.
 */
package com.nd.android.player.activity.more;

import android.os.Bundle;
import android.view.View;

import com.nd.android.player.activity.MainFrameActivity;
import com.nd.android.player.activity.base.AbsTitleWebActivity;

public class AboutActivity extends AbsTitleWebActivity
{
	public static final String TAG = "AboutActivity";
	
	@Override
	protected void onCreateAfter(Bundle savedInstanceState)
	{
		initBack();
		
		//取消webview的默认背景色（留空处）
		web.setBackgroundColor(0);
		
		web.loadUrl("file:///android_asset/about.htm");
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}
	
	private void  initBack()
	{
		
		//作为MainFrameActivity的子Activity运行，需要MainFrameActivity来控制返回
		mBackView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MainFrameActivity frame=(MainFrameActivity) getParent();
				frame.backIntent();
			}
		});
	}
}
