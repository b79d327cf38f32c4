/*
 * Caches the context, the settings preferences and an inflater for subclasses, and makes the
 * optional back view finish the activity.
 */
package com.nd.android.player.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.android.player.R;
import com.nd.android.player.SystemConst;

/**
 * 内容界面的基类。子类在调用 super.onCreate 之前先 setContentView，
 * 所以这里不设布局，只取公共对象和标题栏的返回键（common_back，可以没有）。
 */
public class BaseContentActivity extends Activity {

	protected Context mContext = null;
	protected SharedPreferences mPreference = null;
	protected LayoutInflater mInflater = null;
	// 标题栏返回键，默认关闭本界面；子类可以换成自己的处理
	protected View mBackView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mPreference = getSharedPreferences(SystemConst.SYSTEM_SETTING_NAME, MODE_PRIVATE);
		mInflater = LayoutInflater.from(this);
		// Finds the view only because subclasses set their layout before super.onCreate; without a
		// layout this is null and the back view stays unwired.
		mBackView = findViewById(R.id.common_back);
		if (mBackView != null) {
			mBackView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
}
