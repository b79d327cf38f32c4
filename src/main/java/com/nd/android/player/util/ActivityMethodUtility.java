/*
 * Two static helpers that keep the soft keyboard out of the way, one for a whole activity window
 * and one for the window holding a given view.
 */
package com.nd.android.player.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 输入法的隐藏
 */
public class ActivityMethodUtility {

	/** 打开界面时不弹出输入法 */
	public static void createHideInputMethod(Activity activity) {
		// ALWAYS_HIDDEN keeps the keyboard hidden when the window gets focus, even if a text field
		// takes focus.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/** 收起view所在窗口的输入法 */
	public static void createHideInputMethod(Context ctx, View view) {
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard however it was shown; the view must be attached to a window to
		// have a token.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
