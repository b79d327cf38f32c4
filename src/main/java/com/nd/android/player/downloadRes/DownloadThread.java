/*
 * Downloads an APK from a bean's URL into a ".temp" file and moves it to its final ".apk" name
 * once the download finishes. Progress, failure, completion and cancellation are reported through
 * DownloadNotification. start() clears the stop flag before the thread runs, and interrupt() sets
 * it again, deletes the temp file and posts the cancelled notice. For ".aspx" URLs, a preliminary
 * request with redirects disabled reads the Location header to get the real file URL. Temp files
 * under 10240 bytes are treated as failed downloads and deleted.
 */
package com.nd.android.player.downloadRes;

import android.content.Context;
import android.util.Log;

import com.nd.android.player.SystemConst;
import com.nd.android.player.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadThread extends Thread {

	private static final String TAG = "DownloadThread";

	private Context context;

	private int mPosition;

	private DownloadBean mWidgetItem;

	/**
	 * Starts true and is cleared only by start(); run() checks it after each chunk, so interrupt()
	 * setting it ends the copy at the next read. It is volatile because interrupt() writes it from
	 * another thread.
	 */
	private volatile boolean stopFlag = true;

	/**
	 * Passed through unchanged to the completed notification.
	 */
	private boolean atOnceInstall = false;

	/**
	 * Chunk size for each read, so each loop pass copies at most 1024 bytes.
	 */
	private static int BUFFER_SIZE = 1024;

	public DownloadThread(Context context, int position,
			DownloadBean widgetItem, boolean atOnceInstall) {
		this.context = context;
		mPosition = position;
		mWidgetItem = widgetItem;
		this.atOnceInstall = atOnceInstall;
	}

	@Override
	public void start() {
		// Must be cleared before super.start(), or run() would see true and stop after its first
		// chunk.
		stopFlag = false;
		super.start();
	}

	@Override
	public void run() {
		String downloadFile = mWidgetItem.downloadUrl;
		String localfile = SystemConst.ROOT_PATH + mWidgetItem.title + ".apk";
		LogUtil.w(TAG, "downloadFile:" + downloadFile);
		// Canonicalises the temp path and requires it to stay inside the root directory, so a
		// title whose "../" segments resolve elsewhere fails before any network work.
		if (!isUnderRootPath(localfile + ".temp")) {
			Log.e(TAG, "invalid local file:" + localfile);
			DownloadNotification.downloadFailedNotification(context, mPosition,
					mWidgetItem);
			return;
		}

		HttpURLConnection urlConn = null;
		byte[] buf = new byte[BUFFER_SIZE];
		int size = 0;
		long downloadSize = 0;

		// Shows the notification at 0% before any redirect lookup or connection.
		DownloadNotification.downloadRunningNotification(context, mPosition,
				mWidgetItem, 0);

		// 支持301跳转
		if (downloadFile.contains(".aspx")) {
			HttpClient client = null;
			try {
				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, 4000);
				HttpConnectionParams.setSoTimeout(params, 4000);
				HttpConnectionParams.setSocketBufferSize(params, 8192);

				// With redirects off, the 3xx response itself comes back, so its Location header
				// can be read rather than the final response's.
				HttpClientParams.setRedirecting(params, false);
				client = new DefaultHttpClient(params);
				// Spaces are escaped because the HttpGet(String) constructor parses the text as a
				// URI, which rejects raw spaces.
				downloadFile = downloadFile.replaceAll(" ", "%20");
				HttpGet request = new HttpGet(downloadFile);

				HttpResponse response = client.execute(request);
				Header locationHeader = response.getFirstHeader("Location");
				// Without a Location header the original URL is downloaded as is.
				if (locationHeader != null) {
					downloadFile = locationHeader.getValue();
				}
			} catch (Exception e) {
				Log.e(TAG, "HttpClient redirect error, Exception:" + e);
				DownloadNotification.downloadFailedNotification(context,
						mPosition, mWidgetItem);
				return;
			} finally {
				if (client != null) {
					// Runs on both success and failure and releases the client's connections
					// before the real download opens its own.
					client.getConnectionManager().shutdown();
				}
			}
		}

		BufferedInputStream bufferin = null;
		File downloadedFile = null;
		String tempPathName = null;
		FileOutputStream out = null;
		try {
			urlConn = (HttpURLConnection) new URL(downloadFile).openConnection();
			urlConn.connect();
			bufferin = new BufferedInputStream(urlConn.getInputStream());
			downloadedFile = new File(localfile);
			tempPathName = localfile + ".temp";

			out = new FileOutputStream(tempPathName);
			int count = 0;
			while ((size = bufferin.read(buf)) != -1) {
				// Returns without a notification, since interrupt() has already posted the
				// cancelled one and removed the temp file.
				if (stopFlag) {
					out.close();
					bufferin.close();
					return;
				}
				out.write(buf, 0, size);
				downloadSize += size;

				// update download size on notify bar
				if (count % 100 == 0) {
					try {
						int contentLength = urlConn.getContentLength();
						if (contentLength > 0) {
							DownloadNotification.downloadRunningNotification(
									context, mPosition, mWidgetItem,
									(int) (downloadSize * 100 / contentLength));
						}
						sleep(15);
					} catch (Exception e) {

					}
				}
				count++;
			}

			// Closed before the length check and rename so all written bytes are on disk.
			out.close();
			bufferin.close();

			File tempFile = new File(tempPathName);
			// treat files under 10 KB as a failed download
			if (tempFile.length() < 10240)
				throw new Exception();
			tempFile.renameTo(downloadedFile);
			DownloadNotification.downloadCompletedNotification(context,
					mPosition, mWidgetItem, atOnceInstall);
		} catch (Exception e) {
			// Any failure during connect, read or write removes the partial temp file.
			if (tempPathName != null && new File(tempPathName).exists()) {
				new File(tempPathName).delete();
			}
			Log.e(TAG, "downfile:" + downloadFile + ",Exception:" + e);
			DownloadNotification.downloadFailedNotification(context, mPosition,
					mWidgetItem);
		} finally {
			// Also runs after the early stop return; the streams may already be closed there, and
			// any IOException from a second close is ignored.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (bufferin != null) {
				try {
					bufferin.close();
				} catch (IOException e) {
				}
			}
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
	}

	@Override
	public void interrupt() {
		// super.interrupt() wakes a pending sleep(15); stopFlag is what actually makes the loop
		// exit.
		super.interrupt();
		stopFlag = true;
		// Rebuilds the same temp path run() writes to, from the same root and title.
		String tempPathName = SystemConst.ROOT_PATH + mWidgetItem.title
				+ ".apk.temp";
		if (tempPathName != null && isUnderRootPath(tempPathName)) {
			File tempFile = new File(tempPathName);
			if (tempFile.exists()) {
				tempFile.delete();
			}
		}
		// Posted on every call, whatever state the download is in.
		DownloadNotification.downloadCancelledNotification(context, mPosition,
				mWidgetItem);
		Log.d(TAG, "downfile cancelled..");
	}

	/**
	 * Takes ROOT_PATH up to and including its last '/' (or "." if it has none), canonicalises both
	 * paths and checks the prefix with a trailing separator. For example, base "/a/dl/" rejects
	 * "/a/dl/../x.apk.temp" (it becomes "/a/x.apk.temp") and "/a/dlx/y". An IOException counts as
	 * outside.
	 */
	private static boolean isUnderRootPath(String path) {
		String root = SystemConst.ROOT_PATH;
		String dir = root.substring(0, root.lastIndexOf('/') + 1);
		try {
			File base = new File(dir.length() == 0 ? "." : dir).getCanonicalFile();
			File target = new File(path).getCanonicalFile();
			String basePath = base.getPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			return target.getPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

}
