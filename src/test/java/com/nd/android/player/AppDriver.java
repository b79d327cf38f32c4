package com.nd.android.player;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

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

	/**
	 * 像 buildActivity(..).setup() 那样启动界面并显示，但不一口气跑完主线程消息（setup 会：首页轮播一旦开始滑动，
	 * 在冻结的时钟下就停不下来）；之后的消息由 waitFor 驱动。
	 */
	public static <T extends Activity> T launch(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent).create().start().postCreate(null).resume().get();
		a.getWindow().getAttributes().type = WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
		ReflectionHelpers.setField(a, "mDecor", a.getWindow().getDecorView());
		ReflectionHelpers.callInstanceMethod(Activity.class, a, "makeVisible");
		return a;
	}
}
