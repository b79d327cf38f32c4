/*
 * Posts, updates and removes status-bar notifications for downloads. The position argument is the
 * notification id, so progress, completion, failure and cancellation for one item all replace the
 * same entry. Progress and failure notices, and completion by title, open MainFrameActivity with
 * MENU 2 and the position. The DownloadBean overloads for completion, failure and cancellation
 * also remove the worker thread from DownloadThreadManager by download URL. makeNotification posts
 * general messages and can open LoadingActivity with a link.
 */
package com.nd.android.player.downloadRes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.LoadingActivity;
import com.nd.android.player.activity.MainFrameActivity;
import com.nd.android.player.util.StringUtil;

/**
 * Download notification
 * 
 */
public class DownloadNotification {
	private static String WIDGET_HOME = SystemConst.ROOT_PATH;
	/**
	 * Show running download progress
	 * 
	 * @param context
	 * @param position
	 *            project sequence number
	 * @param widgetItem
	 *            App Object
	 * @param progress
	 *            progress
	 */
	public static void downloadRunningNotification(Context context,
			int position, DownloadBean widgetItem, int progress) {
		// Uses a custom RemoteViews layout with a bar whose maximum is 100, so progress is
		// expected in 0..100. For example, 42 shows "42%" and a bar at 42 of 100.
		NotificationManager nManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		RemoteViews view = new RemoteViews(context.getPackageName(),
				R.layout.ad_download_notify);
		view.setImageViewResource(R.id.widget_image,
				android.R.drawable.stat_sys_download);
		view.setTextViewText(R.id.percent, String.valueOf(progress) + "%");
		view.setTextViewText(R.id.widget_name, widgetItem.title);
		view.setProgressBar(R.id.progress, 100, progress, false);
		Intent mIntent = new Intent(context, MainFrameActivity.class);
		mIntent.putExtra("MENU", 2);
		// A unique action per call makes each Intent differ under Intent.filterEquals. Because of
		// that, FLAG_UPDATE_CURRENT with request code 0 does not overwrite the extras of
		// PendingIntents already held by other notifications.
		mIntent.setAction(String.valueOf(System.currentTimeMillis()));
		mIntent.putExtra("position", position);
		mIntent.putExtra("widgetItemInfo", widgetItem);
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, mIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.contentView = view;
		notification.contentIntent = pIntent;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Posting again with the same position id replaces the earlier notification, so repeated
		// progress calls update one entry instead of stacking new ones.
		nManager.notify(position, notification);
	}
	/**
	 * Download completed
	 */
	public static void downloadCompletedNotification(Context context,
			int position, DownloadBean widgetItem, boolean atOnceInstall) {
		// Builds an installer intent for the downloaded APK. FLAG_ACTIVITY_NEW_TASK is required
		// when the context is not an Activity, for example a Service.
		Intent mIntent = new Intent(Intent.ACTION_VIEW);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.parse("file://" + WIDGET_HOME + widgetItem.title + ".apk");
		mIntent.setDataAndType(uri, "application/vnd.android.package-archive");
		if (atOnceInstall) {
			// Immediate install launches the installer and clears the progress notification
			// instead of posting a completion notice.
			context.startActivity(mIntent);
			downloadCancelledNotification(context, position, widgetItem);
		} else {
			NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
			Notification notif = new Notification(
					android.R.drawable.stat_sys_download_done,
					getResString(context,
							R.string.text_successfully_downloaded),
					System.currentTimeMillis());
			notif.flags = Notification.FLAG_AUTO_CANCEL;
			PendingIntent pIntent = PendingIntent.getActivity(context, 0,
					mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notif.setLatestEventInfo(context,
					widgetItem.title,
					getResString(context,
							R.string.text_successfully_downloaded), pIntent);
			nManager.notify(position, notif);
		}
		// Runs in both branches. In the install branch, downloadCancelledNotification has already
		// removed the same URL.
		DownloadThreadManager.removeThread(widgetItem.downloadUrl);
	}

	/**
	 * Download completed
	 */
	public static void downloadCompletedNotification(Context context,
			int position, String title) {
		// Title-only overload: there is no bean, so tapping opens MainFrameActivity at menu 2
		// instead of the installer, and no thread is removed.
		NotificationManager nManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notif = new Notification(
				android.R.drawable.stat_sys_download_done,
				getResString(context, R.string.text_successfully_downloaded),
				System.currentTimeMillis());
		notif.flags = Notification.FLAG_AUTO_CANCEL;
		Intent mIntent = new Intent(context, MainFrameActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("MENU", 2);
		bundle.putInt("position", position);
		mIntent.putExtras(bundle);
		mIntent.setAction(String.valueOf(System.currentTimeMillis()));
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, mIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notif.setLatestEventInfo(context, title, getResString(context,
				R.string.text_successfully_downloaded), pIntent);
		nManager.notify(position, notif);
	}

	/**
	 *  Download progress of a local video
	 * 
	 * @param context
	 * @param position
	 *            project sequence number
	 * @param progress
	 *            progress
	 * @param title
	 *            title
	 */
	
	public static void downloadLocalVideoNotification(Context context,
			int position, int progress, String title) {
		// Uses the same layout and 0..100 bar as downloadRunningNotification, but takes the title
		// directly and sends only MENU and position through a Bundle.
		NotificationManager nManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		RemoteViews view = new RemoteViews(context.getPackageName(),
				R.layout.ad_download_notify);
		view.setImageViewResource(R.id.widget_image,
				android.R.drawable.stat_sys_download);
		view.setTextViewText(R.id.percent, progress + "%");
		view.setTextViewText(R.id.widget_name, title);
		view.setProgressBar(R.id.progress, 100, progress, false);
		Intent mIntent = new Intent(context, MainFrameActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("MENU", 2);
		bundle.putInt("position", position);
		mIntent.putExtras(bundle);
		mIntent.setAction(String.valueOf(System.currentTimeMillis()));
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, mIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.contentView = view;
		notification.contentIntent = pIntent;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		nManager.notify(position, notification);
	}
	/**
	 * Download error message
	 */
	public static void downloadFailedNotification(Context context,
			int position, DownloadBean widgetItem) {
		// Replaces this position's progress notification with an error notice. It also removes the
		// thread, so a later DownloadService request for the URL can start a new one.
		NotificationManager nManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notif = new Notification(
				android.R.drawable.stat_notify_error, getResString(context,
						R.string.text_unsuccessfully_downloaded),
				System.currentTimeMillis());
		Intent mIntent = new Intent(context, MainFrameActivity.class);
		mIntent.putExtra("MENU", 2);
		mIntent.setAction(String.valueOf(System.currentTimeMillis()));
		mIntent.putExtra("position", position);
		mIntent.putExtra("widgetItemInfo", widgetItem);
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, mIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notif.flags = Notification.FLAG_AUTO_CANCEL;
		notif.setLatestEventInfo(context, widgetItem.title, getResString(
				context, R.string.text_unsuccessfully_downloaded), pIntent);
		nManager.notify(position, notif);
		DownloadThreadManager.removeThread(widgetItem.downloadUrl);
	}
	/**
	 * download error message
	 */
	public static void downloadFailedNotification(Context context,
			int position, String title) {
		NotificationManager nManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notif = new Notification(
				android.R.drawable.stat_notify_error, getResString(context,
						R.string.text_unsuccessfully_downloaded),
				System.currentTimeMillis());
		notif.flags = Notification.FLAG_AUTO_CANCEL;
		Intent mIntent = new Intent(context, MainFrameActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("MENU", 2);
		bundle.putInt("position", position);
		mIntent.putExtras(bundle);
		mIntent.setAction(String.valueOf(System.currentTimeMillis()));
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, mIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notif.setLatestEventInfo(context, title, getResString(context,
				R.string.text_unsuccessfully_downloaded), pIntent);
		nManager.notify(position, notif);
	}
	/**
	 * Cancel a download
	 */
	public static void downloadCancelledNotification(Context context,
			int position, DownloadBean widgetItem) {
		// Clears the notification with this id and removes the thread, so DownloadService will
		// start a fresh thread for the URL on its next request.
		NotificationManager nManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nManager.cancel(position);
		DownloadThreadManager.removeThread(widgetItem.downloadUrl);
	}

	public static void makeNotification(final Context ctx, int id, String text) {
		// Uses the app name as the title.
		makeNotification(ctx, id, getResString(ctx, R.string.app_name), text);
	}

	public static void makeNotification(final Context ctx, int id,
			String title, String text) {
		NotificationManager nm = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification n = new Notification(R.drawable.icon, "",
				System.currentTimeMillis());
		Intent mIntent = new Intent(ctx, MainFrameActivity.class);
		// There is no unique action here, so all such calls share one PendingIntent. It carries no
		// extras, so the shared intent is the same for every call.
		PendingIntent pi = PendingIntent.getActivity(ctx, 0, mIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.setLatestEventInfo(ctx, title, text, pi);

		nm.notify(id, n);
	}

	public static void makeNotification(final Context ctx, int id,
			String title, String text,String linkUrl) {
		NotificationManager nm = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.icon, "",
				System.currentTimeMillis());
		PendingIntent pi = null;
		// When StringUtil.isNull reports no link, this behaves like the four-argument overload.
		// Otherwise a tap opens LoadingActivity with linkUrl in the extras and a unique action, so
		// each link keeps its own PendingIntent.
		if(StringUtil.isNull(linkUrl)){
			Intent mIntent = new Intent(ctx, MainFrameActivity.class);
			pi = PendingIntent.getActivity(ctx, 0, mIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			n.flags = Notification.FLAG_AUTO_CANCEL;
			n.setLatestEventInfo(ctx, title, text, pi);
		}else {
			Intent intent = new Intent(ctx,LoadingActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("linkUrl", linkUrl);
			intent.putExtras(bundle);
			intent.setAction(System.currentTimeMillis()+"");
			pi = PendingIntent.getActivity(ctx, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			n.flags = Notification.FLAG_AUTO_CANCEL;
			n.setLatestEventInfo(ctx, title, text, pi);
		}
		nm.notify(id, n);
	}

	/**
	 * Resource String
	 */
	public static String getResString(Context context, int resId) {
		// Returns an empty string, not null, when context is null, so the result can go straight
		// into notification text.
		String rs = "";
		if (context != null) {
			rs = context.getResources().getString(resId);
		}
		return rs;

	}
}
