/*
 * Reports a video file as faulty to a remote server in the background. The constructor captures
 * the context, file size and path, and run builds a query from a fixed base URL plus the device
 * IMEI, the encoded path and the size, then sends it. Any failure is only printed, so the caller
 * gets no result or error.
 */
package com.nd.android.player.thread;

import java.net.URLEncoder;

import android.content.Context;
import android.os.Process;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.SystemConst;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.util.LogUtil;

/**
 * 错误视频上报
 *
 */
public class ErrorVideoReportThread implements Runnable {
	
	/**
	 * 文件尺寸
	 */
	private long fileSize;
	
	/**
	 * 文件路径
	 */
	private String filePath;
	
	/**
	 * 上下文实体
	 */
	private Context mContext;
	
	/**
	 * 构造函数
	 * @param context
	 * @param fileSize
	 * @param filePath
	 */
	public ErrorVideoReportThread(Context context, long fileSize, String filePath) {
		this.fileSize = fileSize;
		this.filePath = filePath;
		mContext = context;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		try {
			//设置线程优先度
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			// Every parameter is appended with a leading ampersand, never a question mark.
			StringBuffer url = new StringBuffer(SystemConst.URL_VIDEO_ERROR);
			String imei = PlayerApplication.IMEI;
			url.append("&imei=").append(imei);
			// The path is UTF-8 percent-encoded so that spaces or separators in it stay inside one
			// query value; the IMEI and size are appended as they are.
			url.append("&file=").append(URLEncoder.encode(filePath, "UTF-8"));
			url.append("&size=").append(fileSize);
			LogUtil.d("ErrorVideoReportThread" , url.toString());
			HttpRemoteRequest.sendRequest(mContext,url.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
