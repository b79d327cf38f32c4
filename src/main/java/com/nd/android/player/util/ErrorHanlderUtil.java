/*
 * Maps an exception to a tip shown through TheUtility.showDownloadTip. Each known type picks a
 * string resource, while FileExistException supplies its own message. The checks run top to bottom
 * and the first match wins, so a subclass has to be tested before its parent.
 */
package com.nd.android.player.util;

import android.content.Context;

import com.nd.android.player.R;
import com.nd.android.player.exception.FileExistException;
import com.nd.android.player.exception.NetWorkUnConnectException;
import com.nd.android.player.exception.SDNotExistException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * 异常处理工具类
 * 
 */
public class ErrorHanlderUtil {

	public static void handleException(Context context ,Exception e) {
		if (e instanceof SDNotExistException) {
			TheUtility.showDownloadTip(context , R.string.tip_SDNotExistException);
		} else if (e instanceof NetWorkUnConnectException) {
			TheUtility.showDownloadTip(context , R.string.tip_NetWorkUnConnectException);
		} else if (e instanceof FileExistException) {
			String msg = ((FileExistException)e).getMsg();
			TheUtility.showDownloadTip(context , msg);
		} else if (e instanceof NumberFormatException) {
			TheUtility.showDownloadTip(context , R.string.tip_NumberFormatException);
		} else if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
			TheUtility.showDownloadTip(context , R.string.tip_UnknownHostException);
		} else if (e instanceof IOException) {
			TheUtility.showDownloadTip(context , R.string.tip_IOException);
		} else if (e instanceof ParserConfigurationException) {
			TheUtility.showDownloadTip(context , R.string.tip_ParserConfigurationException);
		} else if (e instanceof SAXException) {
			TheUtility.showDownloadTip(context , R.string.tip_SAXException);
		} else if (e instanceof Exception) {
			TheUtility.showDownloadTip(context , R.string.tip_Exception);
		}
	}
}
