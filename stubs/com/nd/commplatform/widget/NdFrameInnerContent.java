package com.nd.commplatform.widget;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.nd.commplatform.NdCallbackListener;

/**
 * Stand-in for the platform SDK's base of its inner screens (com.nd.commplatform.widget.NdFrameInnerContent):
 * the settings and hooks the screens use; the stand-in's frame shows none of them.
 */
public abstract class NdFrameInnerContent {

	protected boolean mTitleBarEnable;
	protected boolean mLeftBtnEnable;
	protected boolean mRightBtnEnable;
	protected boolean mIsBottomBarEnable;
	protected boolean mIsContentScroll;
	protected String mTitle;
	protected String mRightBtnTxt;
	protected View.OnClickListener mRightAction;

	private Context context;

	public NdFrameInnerContent(Context context) {
		this.context = context;
	}

	protected abstract void _initContent(boolean status, int requestCode);

	protected abstract void configureFrameView();

	protected abstract View inflate(LayoutInflater inflater);

	protected abstract void initView(View contentView);

	public NdFrameInnerContent onConfigurationChanged(int newConfig) {
		return this;
	}

	public Context getContext() {
		return context;
	}

	/** The stand-in's requests answer at once, so there is nothing to keep or cancel. */
	public void add(NdCallbackListener listener) {
	}

	public void add(int requestCode, NdCallbackListener listener, boolean cancelPrevious) {
	}

	public void notifyLoadStatus(boolean loading) {
	}

	public void clearFocus() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
