/*
 * Downloads a file over HTTP into the "download" folder of external storage while a status-bar
 * notification shows progress, then turns that same notification into one that opens the file with
 * the package installer. The constructor posts the first notification and stores the context, app
 * name, notification manager and id. downloadFile must then be called on the same instance,
 * because it updates and reposts that notification under that id. Ids come from a static counter
 * shared by all instances. After a successful download, the archive's package name is mapped to
 * the notification id in a static map.
 */
package cn.evranex.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 以可控方式(通知进度等)下载所需的文件
 *
 * <pre>这个类会产生两类notification,<p/>
 * <li>正在下载文件的notification<p/>
 * <li>下载完成可以安装应用的notification
 *
 */
public class ApkDownloader {
	/**
	 * Shared by every instance; each new download takes the next value as its notification id, so
	 * the first id is 1.
	 */
	private static int notificationCounter = 0;
	/**
	 * Progress text is refreshed on read number 0, 50, 100 and so on; with full 4096-byte reads
	 * that is about every 200 KB.
	 */
	private int progressStep = 50;

	private int notificationId;
	private Notification notification;
	private NotificationManager notificationManager;
	private Context context;
	private String title;
	private String appName;
	/**
	 * Shown after the "click to install" label in the finished notification; it stays empty unless
	 * setInstallTitle is called before the download completes.
	 */
	private String installTitle = "";
	/**
	 * Maps package name to notification id; reach it through getPackageIdMap.
	 */
	private static HashMap packageIdMap = new HashMap();

	public ApkDownloader(final Context context, final String tickerText, final String title,
			final String appName) {
		try {
			// Exceptions from notification setup are discarded, so the constructor itself does not
			// throw from this call.
			showDownloadNotification(context, tickerText, title, appName);
		} catch (final Exception e) {
		}
	}

	/**
	 * Reads a public static field by reflection and parses its value as an int; any failure, such
	 * as a missing class or field, yields 0.
	 */
	static int getStaticIntField(final Context context, final String className, final String fieldName) {
		int id = 0;
		try {
			final Field field = Class.forName(className).getField(fieldName);
			// For a static field the object passed to get is ignored; the value is turned into a
			// string and parsed.
			id = Integer.parseInt(field.get(field.getName()).toString());
		} catch (final Exception e) {
		}

		return id;
	}

	/**
	 * Returns packageName, versionName and versionCode, with versionCode as a string (versionCode
	 * 12 gives "12"); returns an empty map when the archive cannot be parsed.
	 */
	static HashMap readApkInfo(final Context p_context, final String p_apkPath) {
		final HashMap m = new HashMap();
		final PackageManager pm = p_context.getPackageManager();
		final PackageInfo info = pm.getPackageArchiveInfo(p_apkPath, 1);
		if (info != null) {
			m.put("packageName", info.applicationInfo.packageName);
			m.put("versionName", info.versionName);
			final int versionCode = info.versionCode;
			m.put("versionCode", versionCode + "");
		}
		return m;
	}

	/**
	 * Reuses the download notification's id, so the progress entry is replaced instead of a second
	 * entry being added.
	 */
	private void showInstallNotification(final Notification notification, final File targetFile) {
		final Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setAction("android.intent.action.VIEW");

		// A file URI with the package-archive MIME type lets the system installer handle the tap.
		intent.setDataAndType(Uri.fromFile(targetFile), "application/vnd.android.package-archive");
		final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

		notification.setLatestEventInfo(context, "点击安装\t\t" + this.getInstallTitle(), "下载已完成", pendingIntent);
		notification.icon = android.R.drawable.stat_sys_download_done;
		notificationManager.notify(notificationId, this.notification);
	}

	private void showDownloadNotification(final Context context, final String tickerText, final String title,
			final String appName) {
		this.context = context;
		this.title = title;
		this.appName = appName;

		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(android.R.drawable.stat_sys_download, tickerText, System.currentTimeMillis());
		// Tapping the in-progress entry reopens the class of the supplied context in single-top
		// mode.
		final Intent intent = new Intent(context, context.getClass());
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

		notification.setLatestEventInfo(context, title, appName + "0%", pendingIntent);

		// Pre-increment, so ids start at 1.
		notificationId = ++notificationCounter;

		notificationManager.notify(notificationId, notification);
	}

	private void recordInstalledPackage(final File targetFile) {
		final String packageName = (String) readApkInfo(this.context, targetFile.getAbsolutePath()).get("packageName");
		if (packageName != null) {
			// Locks the same monitor as the static synchronized getter, so this put and calls to
			// the getter are serialized.
			synchronized (ApkDownloader.class) {
				getPackageIdMap().put(packageName, notificationId);
			}
		}
	}

	public synchronized static HashMap getPackageIdMap() {
		return packageIdMap;
	}

	private void cancelNotification() {
		notificationManager.cancel(notificationId);
		notification = null;
	}

	/**
	 * 下载指定的地址，并把文件保存到sd卡种
	 *
	 * @param urlString
	 *            下载地址
	 * @return 所下载的文件
	 */

	public File downloadFile(final String urlString) {
		// Returns the saved file, or null if any step throws; on failure the notification is
		// cancelled.
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		HttpURLConnection connection = null;
		File targetFile = null;
		try {
			final URL targetUrl = new URL(urlString);
			connection = (HttpURLConnection) targetUrl.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(5000);
			// Requests an unencoded body so the content length matches the bytes read and the
			// percentage stays accurate.
			connection.setRequestProperty("Accept-Encoding", "identity");

			// 获得数据
			connection.connect();
			inputStream = connection.getInputStream();
			notificationManager.notify(notificationId, notification);

			final byte[] buffer = new byte[4096];
			int length = 0;
			int total = 0;
			int count = 0;
			// The value is -1 when the server sends no length; the filesize > 0 check then skips
			// every progress update.
			final int filesize = connection.getContentLength();

			final File targetDir = new File(getExternalStoragePath() + "/download");
			if (!targetDir.exists()) {
				targetDir.mkdirs();
			}

			// The name comes from the URL; FileOutputStream overwrites an existing file with the
			// same name.
			targetFile = new File(getExternalStoragePath() + "/download", UrlFileNamer.fileNameFromUrl(urlString));
			fileOutputStream = new FileOutputStream(targetFile);
			while ((length = inputStream.read(buffer)) > 0) {
				fileOutputStream.write(buffer, 0, length);
				total += length;
				// count starts at 0, so the first read updates the text. Using total*100f avoids
				// int overflow on large files: 1,048,576 of 4,194,304 bytes gives 25%.
				if ((count++ % progressStep == 0) && filesize > 0) {
					// Sets the text of the notification layout's view whose id is looked up by
					// reflection; that lookup returns 0 if it fails.
					notification.contentView.setTextViewText(
							getStaticIntField(context, "com.android.internal.R$id", "text"), appName + "\t"
									+ String.valueOf((int) ((total * 100f) / filesize)) + "%");
					notificationManager.notify(notificationId, notification);
				}
			}
			// Closed here so the file is complete before the install notification; the finally
			// block repeats the closes for the failure path.
			inputStream.close();
			fileOutputStream.close();

			Thread.sleep(200);
			showInstallNotification(notification, targetFile);
			// Runs after the install notification, so the map records the id that now shows the
			// install entry.
			recordInstalledPackage(targetFile);
		} catch (final Exception e) {
			cancelNotification();
			targetFile = null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}

		return targetFile;
	}

	/**
	 * Returns null for any state other than MEDIA_MOUNTED.
	 */
	public String getExternalStoragePath() {
		String sdcardPath = null;
		final String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
		} else {
			sdcardPath = Environment.getExternalStorageDirectory().toString();
		}
		return sdcardPath;
	}

	public String getInstallTitle() {
		return installTitle;
	}

	public void setInstallTitle(final String installTitle) {
		this.installTitle = installTitle;
	}
}
