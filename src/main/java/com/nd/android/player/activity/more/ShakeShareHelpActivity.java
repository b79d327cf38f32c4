/*
 * Help screen for shake sharing: reuses the loading layout and replaces its background with the
 * help8 picture.
 */
package com.nd.android.player.activity.more;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.nd.android.player.R;

/**
 * 晃动共享的帮助界面
 */
public class ShakeShareHelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.common_loading_app);
		super.onCreate(savedInstanceState);		
		RelativeLayout load = (RelativeLayout) findViewById(R.id.bg_loading);
		load.setBackgroundResource(R.drawable.help8);
	}
}
