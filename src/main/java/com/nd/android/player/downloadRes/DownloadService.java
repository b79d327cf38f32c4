/*
 * Background service that creates the download folder when it is created. For each start request
 * that carries a position, it runs one DownloadThread per download URL and registers it in
 * DownloadThreadManager, so repeat requests for the same URL are ignored.
 */
package com.nd.android.player.downloadRes;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.nd.android.player.SystemConst;

import java.io.File;

public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		createDefaultDir();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			int position = intent.getIntExtra("position", -1);
			boolean atOnceInstall = intent.getBooleanExtra("atOnceInstall", false);
			DownloadBean widgetItem = (DownloadBean) intent.getSerializableExtra("widgetItemInfo");
			// -1 means the position extra was missing, and the request is dropped. The thread is
			// built before the duplicate check but is started only if its URL is not yet
			// registered.
			if (position != -1) {
				DownloadThread mWidgetDownloadThread = new DownloadThread(this, position, widgetItem, atOnceInstall);
				if (!DownloadThreadManager.isContainsThread(widgetItem.downloadUrl)) {
					DownloadThreadManager.addThread(widgetItem.downloadUrl, mWidgetDownloadThread);
					mWidgetDownloadThread.start();
				}
			}
		}
	}
	
	/**
	 * Create a default download directory
	 */
	private void createDefaultDir() {
		String baseDir = SystemConst.ROOT_PATH;
		File dir = new File(baseDir);
		// mkdir creates only the last level, so the parent of ROOT_PATH must already exist.
		if (!dir.isDirectory()) {
			dir.mkdir();
		}
	}
}
