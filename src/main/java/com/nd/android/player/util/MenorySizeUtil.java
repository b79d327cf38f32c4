/*
 * Reads StatFs for the SD card or internal data partition and returns either a used-space
 * percentage or a size formatted by StringUtil.formatSize.
 */
package com.nd.android.player.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * 存储空间大小
 */
public class MenorySizeUtil {

	/** SD卡已用空间的百分比 */
	public static int getUsePercentExternal() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
		long total = sf.getTotalBytes();
		// Integer division truncates, e.g. 1000 total and 255 free gives 74; a zero total gives 0
		// instead of dividing by zero.
		return total == 0 ? 0 : (int) ((total - sf.getAvailableBytes()) * 100 / total);
	}

	public static String getTotalExternalMemorySize() {
		return StringUtil.formatSize(new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes());
	}

	public static String getAvailableExternalMemorySize() {
		return StringUtil.formatSize(new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes());
	}

	public static String getAvailableInternalMemorySize() {
		return StringUtil.formatSize(new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
	}
}
