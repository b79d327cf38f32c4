package com.android.internal.policy;

import android.content.Context;
import android.view.Window;

/**
 * Stand-in for the old hidden platform class com.android.internal.policy.PolicyManager, which newer
 * Android no longer has. makeNewWindow gives the platform's own phone window, as the old class did.
 */
public final class PolicyManager {
	public static Window makeNewWindow(Context context) {
		return new PhoneWindow(context);
	}
}
