/*
 * Checks the server for a newer app version and then decides, on the UI thread, how to tell the
 * user. doInBackground reads the installed version name and fetches an XML reply whose version,
 * file, content and code elements are stored in fields. onPostExecute compares the versions and
 * reports true or false to an optional Handler. It then opens the update dialog, posts a
 * notification or shows a tip. The fields set in the background are read only afterwards, through
 * onPostExecute and startUpdateIntent.
 */
package com.nd.android.player.task;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.dialog.SoftUpdateDialog;
import com.nd.android.player.util.DocumentHelper;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.view.WaitingView;

import org.w3c.dom.Document;

/**
 * 检查版本信息异步任务
 *
 */
public class SoftUpdateTask extends AsyncTask<Object, Integer, String> {
	
	private String url;
	private String version;
	private String content;

	protected Context context = null;
	
	/**
	 * True for a check the user asked for: a found update opens the dialog at once, and the
	 * no-update and error outcomes show a tip.
	 */
	protected Boolean isShowToast = true;
	
	/**
	 * Optional receiver; it gets a message with what 0 and a Boolean telling whether a newer
	 * version was found.
	 */
	protected Handler handler = null;

	protected String versionName = "";
	
	public SoftUpdateTask(Context ctx,Boolean isShowToast){
		this.context = ctx;
		this.isShowToast = isShowToast;
	}
	
	public SoftUpdateTask(Context ctx,Boolean isShowToast, Handler handler){
		this.context = ctx;
		this.isShowToast = isShowToast;
		this.handler = handler;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	@Override
	protected String doInBackground(Object... arg0) {
		String code = null;
		try {
			PackageInfo packageinfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_INSTRUMENTATION);
			versionName = packageinfo.versionName;
			// The request always sends version "0.0" rather than the installed version; the
			// comparison happens locally in onPostExecute.
			Document xmlDoc = HttpRemoteRequest.getDocumentFromURL(context,getUpdateUrl("0.0","28"));
			version = DocumentHelper.getValByTagName(xmlDoc, "version"); 
			url = DocumentHelper.getValByTagName(xmlDoc, "file");
			content = DocumentHelper.getValByTagName(xmlDoc, "content");
			code = DocumentHelper.getValByTagName(xmlDoc, "code");			
		} catch (Exception e) {
		} 
		return code ;
	}

	@Override
	protected void onPostExecute(String result) {
		// Called before any branching, so it runs for every result, including failures.
		WaitingView.cancelProgress();
		
		// Only a code of "0" is treated as a valid reply; anything else, including null, takes the
		// error branch.
		if ("0".equals(result)) {
			if (TheUtility.isExistNewVersion(version, versionName)) {
				if (handler != null) {
					Message msg = handler.obtainMessage(0,Boolean.valueOf(true));
					msg.sendToTarget();
				}
				if (isShowToast) {
					startUpdateIntent();
				} else {
					// For background checks, NOTIFY_VERSION remembers the last version the dialog
					// was opened for and defaults to the installed one. For example, with 1.0
					// installed and 1.2 on the server, the first check finds "1.0" different from
					// "1.2", opens the dialog and stores "1.2". Later checks find the two equal
					// and only post a notification.
					SharedPreferences pref = context.getSharedPreferences("SYSTEM_SETTING", 0);
					String notifyVersion = pref.getString("NOTIFY_VERSION", versionName);
					if (!notifyVersion.equals(version)) {
						startUpdateIntent();
						//保存状态
						pref.edit().putString("NOTIFY_VERSION", version).commit();
					} else {
						showUpdateNotification(context,url,version,content);
					}
				}
			} else {
				if (handler != null) {
					Message msg = handler.obtainMessage(0,Boolean.valueOf(false));
					msg.sendToTarget();
				}
				if (isShowToast) {
					TheUtility.showDownloadTip(context,
							context.getString(R.string.update_label_not_found_new_version, versionName));
				}
			}
		} else {
			if (handler != null) {
				Message msg = handler.obtainMessage(0,Boolean.valueOf(false));
				msg.sendToTarget();
			}
			if (isShowToast) {
				TheUtility.showDownloadTip(context, context.getString(R.string.update_label_connect_error));
			}
		}
		super.onPostExecute(result);
	}
	
	/**
	 * 跳转到更新提示界面
	 */
	private void startUpdateIntent(){
			Intent updateTaskIntent = new Intent(context,SoftUpdateDialog.class);
			Bundle bundle=new Bundle();
			bundle.putString("soft_url", url);		
			bundle.putString("new_version", version);		
			bundle.putString("content", content);
			bundle.putString("package_name", context.getPackageName());
			updateTaskIntent.putExtras(bundle);
			// The context may not be an Activity, and starting an activity from another kind of
			// context requires FLAG_ACTIVITY_NEW_TASK.
			updateTaskIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(updateTaskIntent);
	}
		
	/**
	 * Builds the version query; the caller's versionName and softId go into the version and softid
	 * parameters.
	 */
	public static String getUpdateUrl(String versionName,String softId){
		StringBuffer strBuffer=new StringBuffer(SystemConst.COMMON_SOFT_UPDATE);
		HttpRemoteRequest.appendAttrValue(strBuffer, "mt", "4");
		HttpRemoteRequest.appendAttrValue(strBuffer, "qt", "1502");
		HttpRemoteRequest.appendAttrValue(strBuffer, "fwversion", "ALL");
		HttpRemoteRequest.appendAttrValue(strBuffer, "version", versionName);
		HttpRemoteRequest.appendAttrValue(strBuffer, "softid", softId);
		LogUtil.d("ServerRequestService", strBuffer.toString());
		return strBuffer.toString();
	}

	public static void showUpdateNotification(Context context, String http, String versionCode, String content) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Notification notif = new Notification(R.drawable.icon, context.getResources().getString(R.string.update_label_bar, versionCode), System.currentTimeMillis());
		Intent intent = new Intent(context,SoftUpdateDialog.class);
		Bundle bundle=new Bundle();
		bundle.putString("soft_url",http);	
		bundle.putString("new_version",versionCode);		
		bundle.putString("content", content);
		intent.putExtras(bundle);
		// Unlike the dialog started directly, this intent carries no package_name extra.
		PendingIntent contextIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notif.setLatestEventInfo(context, context.getResources().getString(R.string.update_label_title), context.getResources().getString(R.string.update_label_bar, versionCode), contextIntent);
		notif.flags = Notification.FLAG_AUTO_CANCEL;
		// A fixed id means a newer update notification replaces the previous one instead of
		// stacking. FLAG_AUTO_CANCEL dismisses it when tapped.
		mNotificationManager.notify(R.string.app_name, notif);		
	}


}
