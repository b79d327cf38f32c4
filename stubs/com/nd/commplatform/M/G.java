package com.nd.commplatform.M;

import android.app.Activity;

import com.nd.commplatform.widget.NdFrameInnerContent;
import com.nd.commplatform.widget.NdPlatformPanelHelper;

/**
 * Stand-in for an internal class of the platform SDK (hidden name com.nd.commplatform.M.G): the control
 * center of one activity. The stand-in has no inner screens, so it has no current content.
 */
public class G {

	Activity activity;
	NdPlatformPanelHelper helper;

	public G(Activity activity, NdPlatformPanelHelper helper) {
		this.activity = activity;
		this.helper = helper;
	}

	public NdFrameInnerContent E() {
		return null;
	}
}
