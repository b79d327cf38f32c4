package com.nd.commplatform.widget;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for the platform SDK's panel (com.nd.commplatform.widget.NdPlatformPanelHelper): an empty frame. */
public class NdPlatformPanelHelper {

	private FrameLayout window;
	private int category = -1;

	public void init(Activity activity) {
		window = new FrameLayout(activity);
	}

	public View getWindow() {
		return window;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getCategory() {
		return category;
	}

	public void destory() {
		window = null;
	}
}
