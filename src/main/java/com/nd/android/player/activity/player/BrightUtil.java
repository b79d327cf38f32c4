/*
 * Reads and sets brightness on a 0-255 scale by converting to and from the window's 0-1 float.
 */
package com.nd.android.player.activity.player;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 播放界面的屏幕亮度
 */
public class BrightUtil {

	/** 当前窗口的亮度（0-255）；窗口未单独设置时取系统亮度 */
	public static int getScreenBrightness(Activity activity) {
		float b = activity.getWindow().getAttributes().screenBrightness;
		// A negative value means the window follows the system, so the system setting is read
		// instead, with 128 if it is absent. Example: 0.5 gives (int) 127.5 = 127.
		if (b >= 0) {
			return (int) (b * 255);
		}
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
	}

	/** 只设置当前窗口的亮度（0-255） */
	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Example: 128 becomes about 0.502. Only this window changes; the system setting is
		// untouched.
		lp.screenBrightness = brightness / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
