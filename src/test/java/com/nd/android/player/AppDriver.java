package com.nd.android.player;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** 测试里驱动应用：主线程消息与后台任务（AsyncTask、线程）交替运行 */
public class AppDriver {

	/**
	 * 运行主线程消息，直到条件成立（最多 10 秒）；返回是否成立。
	 * 时钟每轮走 20 毫秒、每轮最多 500 条消息：会把自己重新投递的动画（如 Gallery 的滑动）在冻结的时钟下不会停。
	 */
	public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		ShadowLooper looper = ShadowLooper.shadowMainLooper();
		while (true) {
			for (int i = 0; i < 500 && !looper.isIdle(); i++)
				looper.runOneTask();
			if (done.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(20);
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
		}
	}
}
