/*
 * Presents an update prompt built from the launching intent's extras and starts the update when
 * the user confirms. onCreate reads the URL, version, text and updateAtOnce flag only when a
 * soft_url key is present. A flag of "1" relabels the cancel button as exit, and pressing it then
 * closes the whole app through BaseActivityGroup.exit. downApkFromUrl derives a file name from the
 * URL. It opens the package installer on an already downloaded APK under SystemConst.ROOT_PATH, or
 * otherwise asks DownloadService to fetch it.
 */
package com.nd.android.player.activity.dialog;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.base.BaseActivityGroup;
import com.nd.android.player.downloadRes.DownloadBean;
import com.nd.android.player.downloadRes.DownloadService;
import com.nd.android.player.util.ActivityMethodUtility;
import com.nd.android.player.util.TheUtility;

import java.io.File;

public class SoftUpdateDialog extends Activity implements View.OnClickListener {

	private String soft_url = null;
	private String packageName;
	private String updateAtOnce;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update_soft);
		TextView contentView = (TextView) this.findViewById(R.id.update_content);
		TextView updateTitle = (TextView) this.findViewById(R.id.update_title);
		Button cancel = (Button) this.findViewById(R.id.btn_cancel);
		this.findViewById(R.id.btn_update).setOnClickListener(this);
		this.findViewById(R.id.btn_cancel).setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if(bundle.containsKey("soft_url")) {
				String newVer = bundle.getString("new_version");
				soft_url = bundle.getString("soft_url");
				packageName = bundle.getString("package_name");
				updateAtOnce = bundle.getString("updateAtOnce");
				String content = bundle.getString("content");
				updateTitle.setText(this.getString(R.string.update_label_found_title, newVer));
				contentView.setText(content);
			}
		}
		// updateAtOnce is still null when the extras lacked soft_url, so the normal cancel label
		// stays.
		if("1".equals(updateAtOnce)) {
			cancel.setText(R.string.common_exit);
		}
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	    notificationManager.cancel(R.string.app_name);
	    ActivityMethodUtility.createHideInputMethod(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update:
			// The true flag reaches DownloadService as the atOnceInstall extra when no cached APK
			// exists yet.
			SoftUpdateDialog.downApkFromUrl(this, soft_url, true);
			this.finish();
			break;
		case R.id.btn_cancel:
			if("1".equals(updateAtOnce)) {
				BaseActivityGroup.exit(this);
			}else {
				this.finish();
			}
			break;
		default:
			break;
		}
	}
	
	public static void downApkFromUrl(Context mContext, String url, boolean atOnce) {

		int nLastForwardSlashIndex = url.lastIndexOf("/");// 最后一次出现”/”的索引下标
		int nLastPointIndex = url.lastIndexOf(".apk");// 最后一次出现”.apk”的索引下标

		// 如果没有斜杠或点，提示用户
		if (nLastForwardSlashIndex == -1 || nLastPointIndex == -1) {
			// A URL without a slash or ".apk" yields no file name, so the user sees a
			// cannot-connect tip instead.
			TheUtility.showDownloadTip(mContext,
					R.string.update_label_cant_connect);
			return;
		}

		String sFileName = url.substring(
				nLastForwardSlashIndex + 1, nLastPointIndex);
		File file = new File(SystemConst.ROOT_PATH + sFileName + ".apk");
		// A cached APK of the same name is handed to the installer directly instead of being
		// downloaded again.
		if (file.exists() && file.isFile()) {
			Uri uri = Uri.parse("file://" + SystemConst.ROOT_PATH + sFileName
					+ ".apk");
			// ACTION_VIEW with the Android package MIME type lets the system installer open the
			// file URI.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			mContext.startActivity(intent);
		} else {
			DownloadBean downItem = new DownloadBean();
			downItem.downloadUrl = url;
			downItem.title = sFileName;
			Intent intent = new Intent(mContext, DownloadService.class);
			intent.putExtra("position", url.length());
			intent.putExtra("widgetItemInfo", downItem);
			intent.putExtra("atOnceInstall", atOnce);
			mContext.startService(intent);
			// The tip appears right after the service is asked to start, before any download
			// progress.
			TheUtility.showDownloadTip(mContext,
					R.string.msg_begin_to_download);
		}
	}
	
}
