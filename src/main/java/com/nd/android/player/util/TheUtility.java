/*
 * Grab bag of static helpers: Toast tips and a status-code-to-tip mapping, media type checks
 * against two extension lists, directory listing, media library scans, SD card space checks,
 * metadata and URL building, dotted version comparison and MD5 hex digests. listFiles is the
 * shared walker used by folderScan here and by MediaDataBaseUtil through mSupportMediaTypeList.
 * Nothing keeps state between calls apart from the public extension arrays.
 */
package com.nd.android.player.util;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.nd.android.player.SystemConst;

/**
 * 公共方法：提示、支持的文件类型、文件扫描、版本比较等
 */
public class TheUtility {

	/** 支持的媒体文件扩展名（含需要Vitamio播放的格式） */
	public static String[] mSupportMediaTypeList = { ".mp4", ".3gp", ".m4v", ".ndv", ".nsv", ".avi", ".rmvb", ".rm",
			".flv", ".mkv", ".wmv", ".mov", ".mpg", ".mpeg", ".ts", ".asf", ".mp3", ".ogg", ".wav", ".mid" };
	/** 旧代码的拼写，与mSupportMediaTypeList是同一个列表 */
	public static String[] mSupoortMediaTypeList = mSupportMediaTypeList;
	/** 系统播放器能直接播放的格式（ndv/nsv解码后为mp4） */
	private static final String[] NATIVE_MEDIA_TYPE_LIST = { ".mp4", ".3gp", ".m4v", ".ndv", ".nsv", ".mp3",
			".ogg", ".wav", ".mid" };

	public static void showDownloadTip(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showDownloadTip(Context ctx, int resId) {
		Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 按下载/页面处理的返回码给出提示；新建任务(-1)由调用处提示，999、899、10等已处理的返回码不提示
	 */
	public static void doAfterWhenLoading(Context ctx, int status) {
		String tip;
		switch (status) {
		case SystemConst.FILE_ALREADY_EXISTS:
			tip = "文件已存在或已在下载列表中";
			break;
		case SystemConst.SDCARD_NOT_FOUND:
			tip = "SD卡不存在，无法下载";
			break;
		case SystemConst.WIFI_NOT_START:
			tip = "当前设置为仅在WIFI下下载，WIFI未开启";
			break;
		case SystemConst.PAY_ORDER_DOING:
			tip = "正在处理订单，请稍候";
			break;
		case SystemConst.STATUS_DOWNLOAD_FAIL:
		case SystemConst.STATUS_DOWNLOD_FAIL:
			tip = "下载失败";
			break;
		case SystemConst.STATUS_SUPPORT_FAIL:
		case SystemConst.STATUS_COMMON_SUPPORT_FAIL:
			tip = "暂不支持该资源的下载";
			break;
		case SystemConst.STATUS_CREATE_FILE_FAIL:
			tip = "创建文件失败";
			break;
		case SystemConst.STATUS_ISIM_MISS:
			tip = "未检测到SIM卡";
			break;
		case SystemConst.FILE_ALREADY_DOWNLOADING:
			tip = "该文件正在下载";
			break;
		case SystemConst.STATUS_XML_WRONG:
			tip = "数据解析错误";
			break;
		// Codes not listed here show nothing.
		default:
			return;
		}
		showDownloadTip(ctx, tip);
	}

	public static int convertDpsToPixels(Context ctx, float dps) {
		// Adding 0.5 before the cast rounds to nearest, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 =
		// 5 px.
		return (int) (dps * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 渠道号：取自manifest中application的meta-data "channelid" */
	public static String initReaderChannelId(Context ctx) {
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData.get returns Object, so a value the manifest stores as a number also comes
			// back as text through String.valueOf.
			if (ai.metaData != null && ai.metaData.get("channelid") != null) {
				return String.valueOf(ai.metaData.get("channelid"));
			}
		} catch (Exception e) {
		}
		return "";
	}

	/** 用户统计地址：带上固件版本和机型 */
	public static String getRegisterEntryUrl() {
		try {
			// URL_USER_STAT must already hold a query string because parameters are appended with
			// &; values are URL-encoded as UTF-8.
			return SystemConst.URL_USER_STAT + "&mt=" + SystemConst.MT + "&fwversion="
					+ URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8") + "&model=" + URLEncoder.encode(Build.MODEL, "UTF-8");
		} catch (Exception e) {
			// If encoding throws, the URL goes out without firmware version and model.
			return SystemConst.URL_USER_STAT + "&mt=" + SystemConst.MT;
		}
	}

	public static boolean isSupportFile(File file) {
		// Requires an existing regular file; directories and missing paths are false.
		return file != null && file.isFile() && isSupportFile(file.getName());
	}

	public static boolean isSupportFile(String path) {
		return isSupportFile(path, false);
	}

	/**
	 * @param nativeOnly true时只认系统播放器能直接播放的格式
	 */
	public static boolean isSupportFile(String path, boolean nativeOnly) {
		if (path == null) {
			return false;
		}
		// Matching is a case-insensitive suffix test, so "CLIP.MP4" passes but "clip.mp4.part"
		// does not.
		String lower = path.toLowerCase();
		for (String ext : nativeOnly ? NATIVE_MEDIA_TYPE_LIST : mSupportMediaTypeList) {
			if (lower.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 列出目录下扩展名在exts中的文件
	 * @param filter 额外的过滤条件，可为null
	 * @param recursive 是否进入子目录
	 */
	public static List<File> listFiles(String dir, String[] exts, FilenameFilter filter, boolean recursive) {
		List<File> list = new ArrayList<File>();
		File[] files = new File(dir).listFiles();
		// A missing or unreadable directory gives an empty list rather than null.
		if (files == null) {
			return list;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				if (recursive) {
					list.addAll(listFiles(f.getAbsolutePath(), exts, filter, true));
				}
				// Directories are never listed themselves, only searched when recursive is true.
				continue;
			}
			String name = f.getName().toLowerCase();
			for (String ext : exts) {
				// Extensions are lowercased too, so exts may be given in any case; the filter sees
				// the parent directory and original-case name, and break keeps a file from being
				// added twice when two extensions match.
				if (name.endsWith(ext.toLowerCase()) && (filter == null || filter.accept(f.getParentFile(), f.getName()))) {
					list.add(f);
					break;
				}
			}
		}
		return list;
	}

	/** 通知媒体库扫描单个文件 */
	public static void fileScan(Context ctx, String path) {
		// The application context is passed so the scan is not tied to a short-lived activity.
		MediaScannerConnection.scanFile(ctx.getApplicationContext(), new String[] { path }, null, null);
	}

	/** 扫描目录下所有支持的媒体文件 */
	public static void folderScan(Context ctx, String dir) {
		List<File> files = listFiles(dir, mSupportMediaTypeList, null, true);
		// An empty directory tree makes no scan request.
		if (files.isEmpty()) {
			return;
		}
		String[] paths = new String[files.size()];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = files.get(i).getAbsolutePath();
		}
		MediaScannerConnection.scanFile(ctx.getApplicationContext(), paths, null, null);
	}

	public static void playVideo(Context ctx, String path, long videoId) {
		Intent intent = new Intent();
		// The player is named by class string, and FLAG_ACTIVITY_NEW_TASK lets this start from a
		// non-activity context.
		intent.setClassName(ctx, "com.nd.android.player.activity.player.VideoPlayerActivity");
		intent.setData(Uri.fromFile(new File(path)));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

	public static boolean isSdcardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** SD卡剩余空间是否大于size字节 */
	public static boolean hasEnoughSpace(long size) {
		if (!isSdcardExist()) {
			return false;
		}
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Strictly greater: exactly size free bytes is not enough, and a missing SD card is always
		// false.
		return sf.getAvailableBytes() > size;
	}

	/**
	 * 服务器版本是否比本地新，按点分的数字逐段比较，如 1.10 > 1.9
	 */
	public static boolean isExistNewVersion(String server, String local) {
		if (server == null || server.trim().length() == 0) {
			return false;
		}
		String[] s = server.trim().split("\\.");
		String[] l = local == null ? new String[0] : local.trim().split("\\.");
		// Walks up to the longer version, missing segments counting as 0: "1.10" vs "1.9" is true
		// at segment 1 (10 > 9), "1.0" vs "1" is false, and a null local compares as all zeros.
		for (int i = 0; i < Math.max(s.length, l.length); i++) {
			int sv = i < s.length ? parseInt(s[i]) : 0;
			int lv = i < l.length ? parseInt(l[i]) : 0;
			if (sv != lv) {
				return sv > lv;
			}
		}
		return false;
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			// Non-numeric segments such as "2b" count as 0.
			return 0;
		}
	}

	/** 字符串UTF-8字节的MD5，小写十六进制 */
	public static String getMD5Hex(String src) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(src.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a null src, gives an empty string; otherwise the result is 32
			// characters.
			return "";
		}
	}
}
