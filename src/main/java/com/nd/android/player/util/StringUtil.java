/*
 * Static text helpers for display: blank checks, names cut from file paths, byte sizes in binary
 * units and millisecond durations, with all number formatting in Locale.US so the decimal mark is
 * always a dot.
 */
package com.nd.android.player.util;

import java.util.Locale;

/**
 * 字符串格式化：文件名、大小、时长
 */
public class StringUtil {

	private static final long KB = 1024;
	private static final long MB = KB * 1024;
	private static final long GB = MB * 1024;

	public static boolean isNull(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * 显示用的名字：去掉路径、扩展名和下载时加上的"_资源ID"后缀，如 "Vlist/a/第1集_123.mp4" → "第1集"
	 */
	public static String formatAlbumName(String name) {
		if (name == null) {
			return "";
		}
		name = name.substring(name.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps names that only start with a dot, such as ".hidden", whole.
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		int underline = name.lastIndexOf('_');
		// The suffix is removed only when everything after the last underscore is digits and the
		// underscore is not first: "ep_2a" and "_12" stay as they are.
		if (underline > 0 && name.substring(underline + 1).matches("\\d+")) {
			name = name.substring(0, underline);
		}
		return name;
	}

	/** 通知栏显示的名字："专辑名 文件名"，文件名已含专辑名时只显示文件名 */
	public static String formatNotifyName(String cname, String resName) {
		String name = formatAlbumName(resName);
		// Example: cname "Show" and resName "Show 01_5.mp4" give "Show 01"; with resName
		// "pilot.mp4" the result is "Show pilot".
		if (isNull(cname) || name.startsWith(cname)) {
			return name;
		}
		return cname + " " + name;
	}

	/** 字节数显示为 B/KB/MB/GB，保留两位小数 */
	public static String formatSize(long size) {
		// Units are powers of 1024, e.g. 1023 gives "1023B" and 1536 gives "1.50KB".
		if (size < KB) {
			return size + "B";
		} else if (size < MB) {
			return format(size, KB, 2) + "KB";
		} else if (size < GB) {
			return format(size, MB, 2) + "MB";
		}
		return format(size, GB, 2) + "GB";
	}

	public static String parseLongToKbOrMb(long size) {
		return parseLongToKbOrMb(size, 1);
	}

	/** 不足1MB显示为KB，否则显示为MB，保留digits位小数 */
	public static String parseLongToKbOrMb(long size, int digits) {
		// With one digit, 512 bytes gives "0.5KB" and 1572864 gives "1.5MB".
		if (size < MB) {
			return format(size, KB, digits) + "KB";
		}
		return format(size, MB, digits) + "MB";
	}

	private static String format(long size, long unit, int digits) {
		return String.format(Locale.US, "%." + digits + "f", (double) size / unit);
	}

	/** 毫秒显示为 时:分:秒，如 3725000 → "01:02:05"；负数（时长未知）按0 */
	public static String msToString(long ms) {
		long s = Math.max(ms, 0) / 1000;
		// Hours are not capped, so 360000000 ms prints as "100:00:00".
		return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
	}
}
