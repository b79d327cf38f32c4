/*
 * Checks the startup daily refresh. It deletes the cached channel config, main config and loading
 * ad image, then launches the splash once. It waits until the configs exist, the image has content
 * and the stored ad URL names the same file. A second splash launch must then draw that cached
 * image as its background.
 */
package com.nd.android.player.activity;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.nd.android.player.AppDriver;
import com.nd.android.player.R;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.SystemConst;
import com.nd.android.player.task.InitNotNecessaryTask;

/** 启动时的每日刷新（频道与首页配置、启动广告图），下次启动闪屏显示缓存的广告图 */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRefreshTest {

	@Test
	public void dailyRefreshFetchesConfigsAndSplashShowsCachedAd() throws Exception {
		File channel = new File(SystemConst.LOCALCACHE_PATH + "FirstPageConfig.xml"), main = new File(SystemConst.LOCALCACHE_PATH + "MainConfig.xml");
		File ad = new File(SystemConst.AD_CACHE_PATH + "loading-1.jpg"); // catalog.xml 的 <ad name="loading">
		// The files are deleted first so the wait below can only succeed on files fetched during
		// this run.
		channel.delete();
		main.delete();
		ad.delete();
		SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
		Robolectric.buildActivity(LoadingActivity.class).setup();
		// All three conditions are polled together because the download and the preference write
		// finish asynchronously. The empty-string default keeps endsWith from failing on a missing
		// key.
		assertTrue(AppDriver.waitFor(() -> main.exists() && ad.length() > 0 && pref.getString(InitNotNecessaryTask.KEY_LOADING_URL, "").endsWith("loading-1.jpg")));
		assertTrue(channel.exists());

		LoadingActivity next = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		BitmapDrawable bg = (BitmapDrawable) next.findViewById(R.id.bg_loading).getBackground();
		// sameAs compares pixels, so the background must be decoded from the cached file itself.
		// It relies on the class's NATIVE graphics mode to decode real pixels.
		assertTrue(bg.getBitmap().sameAs(BitmapFactory.decodeFile(ad.getPath())));
	}
}
