/*
 * Forwards a single-path media scan request to TheUtility.fileScan.
 */
package com.nd.android.player.util;

import android.content.Context;

/**
 * 媒体库扫描
 */
public class MediaScanUtil {

	public static void fileScan(Context ctx, String path) {
		TheUtility.fileScan(ctx, path);
	}
}
