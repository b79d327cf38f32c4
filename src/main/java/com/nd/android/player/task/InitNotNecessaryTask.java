/*
 * Refreshes optional cached data in the background: the channel and main configuration XML once
 * per calendar day, and the loading and preview ad images at most once a day. The constructor
 * snapshots the last ad urls and check time from preferences, and downAd compares against these
 * snapshots to decide whether to download. Failures are caught and printed, and the task always
 * returns 1.
 */
package com.nd.android.player.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.SystemConst;
import com.nd.android.player.bean.ChannelCfgBean;
import com.nd.android.player.util.DocumentHelper;
import com.nd.android.player.util.FileUtil;
import com.nd.android.player.util.HttpRemoteRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Document;

/**
 * 初始化不是必要的任务
 */
public class InitNotNecessaryTask extends AsyncTask<Void, Integer, Integer> {
	public static final String KEY_LOADING_URL = "key_loading_url";
	public static final String KEY_PREVIEW_AD_URL = "key_preview_url";
	public static final String KEY_LOADING_TIME = "key_loading_time";
	private SharedPreferences mPref;
	private Context mContext;
	public static final String URL_AD_IMG = SystemConst.URL_COMMON_SERVICE
			+ "&act=get_loading_pic_url&version="
			+ PlayerApplication.versionName;
	private long loadingTime;
	private String lastLoadingUrl;
	private String lastPreviewUrl;
	private SharedPreferences.Editor editor;

	public InitNotNecessaryTask(Context ctx) {
		this.mContext = ctx;
		mPref = ctx.getSharedPreferences("SYSTEM_SETTING",
				Context.MODE_PRIVATE);
		editor = mPref.edit();
		loadingTime = mPref.getLong(KEY_LOADING_TIME, 0);
		lastLoadingUrl = mPref.getString(KEY_LOADING_URL, "");
		lastPreviewUrl = mPref.getString(KEY_PREVIEW_AD_URL, "");
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// 下载导航页配置文件
		final String filename = SystemConst.LOCALCACHE_PATH
				+ "FirstPageConfig.xml";

		ChannelCfgBean bean = new ChannelCfgBean();
		try {
			bean.parseDate(filename);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			Date updateDate = bean.getUpdateDate();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Dates are compared as yyyy-MM-dd strings in the default time zone, so a config
			// updated late yesterday is refetched early today even if it is only minutes old.
			if (updateDate == null
					|| !sdf.format(new Date())
							.equals(sdf.format(updateDate))) {
				Document doc = HttpRemoteRequest.getDocumentFromURL(mContext,
						SystemConst.CHANNEL_CFG);
				bean.writeDate(doc);
				String output = HttpRemoteRequest.getStringFromNode(doc
						.getDocumentElement());
				FileUtil.stringWriteToFile(new File(filename), output);

				// The main configuration is refreshed only together with the channel
				// configuration, and its own failure is caught so the ad step still runs.
				processMainCfgBean();
			}

			// 下载用户广告图片
			if (System.currentTimeMillis() - loadingTime > SystemConst.ONE_DAY) {
				String result = HttpRemoteRequest.sendRequest(mContext,
						URL_AD_IMG);

				// 更新下载时间
				editor.putLong(KEY_LOADING_TIME, System.currentTimeMillis());
				editor.commit();

				String resultStr = DocumentHelper.getXMLValueByTag(result,
						"resultState");
				if (resultStr.equals("0")) {
					// 下载配图
					downAd(result, "loadpicUrl", lastLoadingUrl,
							KEY_LOADING_URL);
					downAd(result, "previewpicUrl", lastPreviewUrl,
							KEY_PREVIEW_AD_URL);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return 1;
	}

	private void processMainCfgBean() {
		try {
			Document doc = HttpRemoteRequest.getDocumentFromURL(mContext,
					SystemConst.MAIN_CFG);
			String output = HttpRemoteRequest.getStringFromNode(doc
					.getDocumentElement());
			FileUtil.stringWriteToFile(new File(SystemConst.LOCALCACHE_PATH
					+ "MainConfig.xml"), output);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Downloads the ad named by keyName when its url differs from the remembered one, replacing
	 * the old cached file, and records the new url under keyNameIndb; an empty url clears the
	 * record.
	 */
	public void downAd(String result, String keyName, String adUrl,
			String keyNameIndb) throws Exception {
		String loadingUrl = DocumentHelper.getXMLValueByTag(result, keyName)
				.trim();

		if (loadingUrl != null && !"".equals(loadingUrl)) {
			if (!loadingUrl.equals(adUrl)) {
				// The cache file is named after the last path segment, e.g. img/ad/load1.png
				// becomes load1.png; a url without a slash keeps its whole text.
				String filePath = SystemConst.AD_CACHE_PATH
						+ loadingUrl.substring(loadingUrl.lastIndexOf("/") + 1);
				if (!"".equals(adUrl)) {
					// 删除旧的广告图片
					String fileDeletePath = SystemConst.AD_CACHE_PATH
							+ adUrl.substring(adUrl.lastIndexOf("/") + 1);
					FileUtil.delele(fileDeletePath);
				}

				Bitmap bitmap = HttpRemoteRequest.downloadBitmap(mContext,
						loadingUrl);
				FileUtil.bitmapWriteToFile(new File(filePath), bitmap);

				// The url is saved only after the image is written, so an exception before this
				// point leaves the old url and the next run tries again.
				editor.putString(keyNameIndb, loadingUrl);
				editor.commit();
			}
		} else {
			editor.putString(keyNameIndb, "");
			editor.commit();
		}
	}
}
