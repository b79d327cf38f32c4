package com.nd.commplatform.widget;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

/** Stand-in for the platform SDK's panel (com.nd.commplatform.widget.NdPlatformPanelHelper): an empty frame. */
public class NdPlatformPanelHelper {

	private FrameLayout window;

	public void init(Activity activity) {
		window = new FrameLayout(activity);
	}

	public View getWindow() {
		return window;
	}

	/** The empty frame has no categories to pick. */
	public void setCategory(int category) {
	}

	public void destory() {
		window = null;
	}
}
