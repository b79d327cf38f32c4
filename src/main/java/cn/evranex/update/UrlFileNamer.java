/*
 * Derives a file name from the last path segment of a URL after removing the query.
 */
package cn.evranex.update;

/**
 * 由下载地址得出保存到 sd 卡时的文件名：地址路径的最后一段（去掉参数）
 */
public class UrlFileNamer {

	public static String fileNameFromUrl(final String url) {
		String path = url;
		final int end = path.indexOf('?');
		if (end >= 0) {
			path = path.substring(0, end);
		}
		// Example: …/a/b.apk?x=1 is cut to …/a/b.apk and gives b.apk. With no slash, lastIndexOf
		// returns -1, so the whole string is kept.
		final String name = path.substring(path.lastIndexOf('/') + 1);
		// 地址以 / 结尾时没有文件名，用地址的散列值代替
		return name.length() > 0 ? name : Integer.toHexString(url.hashCode()) + ".apk";
	}
}
