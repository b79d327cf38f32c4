/*
 * Scales a cover bitmap to a fixed size of 96 by 128 dp.
 */
package com.nd.android.player.util;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * 把封面图缩放成统一大小
 */
public class ZoomImageUtil {

	/** 封面宽高（dp） */
	private static final int COVER_WIDTH = 96;
	private static final int COVER_HEIGHT = 128;

	public static Bitmap formatBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		float density = Resources.getSystem().getDisplayMetrics().density;
		// dp are turned into pixels with the system density, e.g. a density of 1.5 gives 144 by
		// 192 pixels.
		return Bitmap.createScaledBitmap(bitmap, (int) (COVER_WIDTH * density), (int) (COVER_HEIGHT * density), true);
	}
}
