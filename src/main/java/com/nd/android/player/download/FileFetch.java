/*
 * Download thread for one task. run repeatedly calls download, which makes one HTTP attempt. Each
 * attempt resumes from the temp file's current length and streams into that file while updating
 * size, progress and speed on the shared FileFetchBean. state, stop and vipStateChange are
 * volatile because other threads read or set them while run is working. Retries follow the result
 * code. A final status is broadcast only when the loop ends without a pause request.
 */
package com.nd.android.player.download;

import android.content.Context;
import android.content.Intent;

import com.nd.android.player.R;
import com.nd.android.player.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 下载一个视频的线程：把 url 的内容写入 .unfinished 临时文件，已有部分时用 Range 续传。
 * 进度写回 FileFetchBean（已下载大小、文件大小、速度），结束（成功或出错）时发
 * com.nd.android.player.DOWNLOAD_STATUS_CHANGE 广播（FETCH_ID、FETCH_STATUS）给 CommonDownloadService。
 * 
 * 状态：0 等待，1 开始，2 连接中，3 下载中，4 重新连接，5 完成；
 * 51 暂停，52 超时，53 重连失败，54 空间不足，55 未知错误，56 已停止，57 长度错误，
 * 58 文件错误，59 获取失败，60 网络错误，61 无权限。大于 50 的都是停止/出错状态。
 */
public class FileFetch extends Thread {

	private static final String TAG = "FileFetch";

	public static final String ACTION_STATUS_CHANGE = "com.nd.android.player.DOWNLOAD_STATUS_CHANGE";

	private static final int BUFFER_SIZE = 8192;
	private static final int MAX_RETRY = 3;

	private final FileFetchBean fetchInfo;
	private final Context ctx;
	/**
	 * Written by both this thread and callers. isRun and getFinalState read it from other threads.
	 */
	private volatile int state = 0;
	private volatile boolean stop = false;
	private volatile boolean vipStateChange = false;
	/**
	 * Holds the live connection so stopDownload can break a blocking connect or read from another
	 * thread.
	 */
	private HttpURLConnection conn = null;

	public FileFetch(FileFetchBean fetchInfo, Context ctx) {
		this(fetchInfo, ctx, 0);
	}

	/**
	 * @param state 初始状态：0 排队等待下载，56 加入列表但不开始
	 */
	public FileFetch(FileFetchBean fetchInfo, Context ctx, int state) {
		this.fetchInfo = fetchInfo;
		this.ctx = ctx;
		this.state = state;
	}

	public FileFetchBean getFetchInfo() {
		return fetchInfo;
	}

	public Context getCtx() {
		return ctx;
	}

	public int getFinalState() {
		return state;
	}

	/**
	 * Setting 0 also clears the pause flag, so a paused task marked as waiting is no longer seen
	 * as stopped.
	 */
	public void setState(int state) {
		this.state = state;
		if (state == 0) {
			stop = false;
		}
	}

	/**
	 * 等待中或正在下载
	 */
	public boolean isRun() {
		// True for every status of 50 or below, which includes 5 (complete).
		return !isErrorStatus(state);
	}

	/**
	 * 用户暂停下载
	 */
	public void stopDownload() {
		stop = true;
		state = 51;
		// The field is copied first because run's finally can null it at any moment. Disconnecting
		// makes a blocked read throw, so the loop reaches its stop check quickly.
		HttpURLConnection c = conn;
		if (c != null) {
			c.disconnect();
		}
	}

	/**
	 * VIP 状态变化后重新连接，让服务器按新的身份继续下载
	 */
	public void setVipStateChange(boolean change) {
		vipStateChange = change;
	}

	public static boolean isDownloadingStatus(int status) {
		return status > 0 && status < 5;
	}

	public static boolean isErrorStatus(int status) {
		return status > 50;
	}

	/**
	 * 状态对应的提示文字
	 */
	public static int getStatusTip(int status) {
		switch (status) {
		case 0: return R.string.download_status_ready;
		case 1: return R.string.download_status_start;
		case 2: return R.string.download_status_connect;
		case 3: return R.string.download_status_download;
		case 4: return R.string.download_status_reconnect;
		case 5: return R.string.download_status_success;
		case 51: return R.string.download_status_pause;
		case 52: return R.string.download_status_timeout;
		case 53: return R.string.download_status_reconnect_fail;
		case 54: return R.string.download_status_no_space;
		case 56: return R.string.download_status_bestop;
		case 57: return R.string.download_status_length_error;
		case 58: return R.string.download_status_file_error;
		case 59: return R.string.download_status_get_error;
		case 60: return R.string.download_status_wificonnect_error;
		case 61: return R.string.download_status_no_permit;
		default: return R.string.download_status_unknown_error;
		}
	}

	@Override
	public void run() {
		int retry = 0;
		int result;
		while (true) {
			if (stop) {
				state = 51;
				return;
			}
			// 2 on the first attempt, 4 on each retry.
			state = retry == 0 ? 2 : 4;
			try {
				result = download();
			} catch (SocketTimeoutException e) {
				result = 52;
			} catch (IOException e) {
				LogUtil.w(TAG, "download " + fetchInfo.getResName() + ": " + e);
				result = 53;
			} catch (Exception e) {
				e.printStackTrace();
				result = 55;
			} finally {
				conn = null;
			}
			// A pause usually surfaces as an IOException from the forced disconnect. Looping back
			// makes the top check set 51 and return without sending a broadcast.
			if (stop) {
				// 用户暂停：下载中途可能又写了运行状态，回到开头设为暂停
				continue;
			}
			if (result == 4) {
				// VIP 状态变化，马上重连
				continue;
			}
			// Only timeout (52) and connection failure (53) are retried. That allows up to 3
			// retries, so 4 attempts in all. The counter is not reset between attempts.
			if ((result == 52 || result == 53) && ++retry <= MAX_RETRY) {
				continue;
			}
			break;
		}
		// Speed is cleared so the UI stops showing a rate once the task has ended.
		fetchInfo.setSpeed(0);
		state = result;
		Intent intent = new Intent(ACTION_STATUS_CHANGE);
		intent.putExtra("FETCH_ID", fetchInfo.getFetchId());
		intent.putExtra("FETCH_STATUS", result);
		ctx.sendBroadcast(intent);
	}

	/**
	 * 连接一次并把数据接到临时文件后面
	 * 
	 * @return 5 完成，4 需要重连，其它为出错状态
	 */
	private int download() throws IOException {
		File temp = fetchInfo.getFetchTempFile();
		File dir = temp.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			return 58;
		}
		// An existing temp file's length is the resume point. For example, 1000 bytes on disk
		// sends Range bytes=1000-.
		long loaded = temp.exists() ? temp.length() : 0;
		// Cleared before connecting so a change flagged during an earlier attempt does not abort
		// this one at once.
		vipStateChange = false;

		HttpURLConnection c = (HttpURLConnection) new URL(fetchInfo.getUrl()).openConnection();
		conn = c;
		c.setConnectTimeout(10000);
		c.setReadTimeout(30000);
		if (loaded > 0) {
			c.setRequestProperty("Range", "bytes=" + loaded + "-");
		}
		int code = c.getResponseCode();
		long length = c.getContentLength();
		long total;
		if (code == HttpURLConnection.HTTP_PARTIAL) {
			// A partial response's length covers only the remainder. Example: 1000 already loaded
			// and 4000 sent gives a total of 5000. A missing length leaves the total unknown (-1).
			total = length < 0 ? -1 : loaded + length;
		} else if (code == HttpURLConnection.HTTP_OK) {
			// 服务器不支持续传，从头开始
			loaded = 0;
			// With loaded now 0, the output stream below is opened without append, so the old temp
			// content is overwritten.
			total = length;
		} else if (code == 416 && loaded > 0 && loaded == fetchInfo.getFileSize()) {
			// 已经下载完整
			c.disconnect();
			// A range-not-satisfiable reply counts as done only when the bytes on disk equal the
			// size recorded earlier. Otherwise it falls to 59.
			return 5;
		} else if (code == HttpURLConnection.HTTP_FORBIDDEN || code == HttpURLConnection.HTTP_UNAUTHORIZED) {
			c.disconnect();
			return 61;
		} else {
			c.disconnect();
			return 59;
		}
		// With an unknown total, neither the file size nor the free-space check is applied.
		if (total > 0) {
			fetchInfo.setFileSize(total);
			// Only the bytes still missing must fit. Example: total 5000 with 1000 loaded needs
			// 4000 bytes free in the folder.
			if (dir != null && total - loaded > dir.getUsableSpace()) {
				c.disconnect();
				return 54;
			}
		}
		fetchInfo.setLoadingSize(loaded);
		state = 3;

		InputStream in = c.getInputStream();
		FileOutputStream out;
		try {
			// Appends exactly when resuming, so a fresh or restarted download starts the file
			// empty.
			out = new FileOutputStream(temp, loaded > 0);
		} catch (IOException e) {
			in.close();
			c.disconnect();
			return 58;
		}
		try {
			byte[] buf = new byte[BUFFER_SIZE];
			long speedTime = System.currentTimeMillis();
			long speedBytes = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				if (stop) {
					// The finally block below still closes both streams and the connection.
					return 51;
				}
				try {
					out.write(buf, 0, n);
				} catch (IOException e) {
					// A failed write is read as a full disk if less space is left than the chunk
					// size. Otherwise it is a file error.
					return dir != null && dir.getUsableSpace() < n ? 54 : 58;
				}
				loaded += n;
				speedBytes += n;
				fetchInfo.setLoadingSize(loaded);
				long now = System.currentTimeMillis();
				if (now - speedTime >= 1000) {
					// Bytes per second over the window just measured. Example: 300000 bytes in
					// 1500 ms gives 200000.
					fetchInfo.setSpeed(speedBytes * 1000 / (now - speedTime));
					speedTime = now;
					speedBytes = 0;
				}
				state = 3;
				// The chunk just read is already written. The next attempt resumes from the temp
				// file's new length, so no data is lost.
				if (vipStateChange) {
					return 4;
				}
			}
		} finally {
			out.close();
			in.close();
			c.disconnect();
		}
		// A stream that ends early or runs long against a known total is a length error, 57.
		if (total > 0 && loaded != total) {
			return 57;
		}
		if (total <= 0) {
			// With no length from the server, the bytes actually received become the file size.
			fetchInfo.setFileSize(loaded);
		}
		return 5;
	}
}
