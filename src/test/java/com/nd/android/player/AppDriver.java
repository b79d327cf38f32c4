/*
 * waitFor alternates between running due main-looper messages and letting wall time pass, so
 * results that AsyncTasks or threads post back get picked up. launch returns an activity already
 * taken through setup.
 */
package com.nd.android.player;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;

/** 测试里驱动应用：主线程消息与后台任务（AsyncTask、线程）交替运行 */
public class AppDriver {

	/** 运行主线程消息（时钟每轮走 20 毫秒），后台线程照常运行，直到条件成立（最多 10 秒）；返回是否成立 */
	public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		ShadowLooper looper = ShadowLooper.shadowMainLooper();
		while (true) {
			looper.idle();
			if (done.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			// Sleeping lets background threads progress, then moving the clock 20 ms runs the
			// delayed messages now due.
			Thread.sleep(20);
			looper.idleFor(Duration.ofMillis(20));
		}
	}

	/** 像 Android 那样启动界面并显示（测试里滚动一步到位，首页轮播不会让主线程空转） */
	public static <T extends Activity> T launch(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}
}
