/*
 * Follows the start-up chain screen by screen. Each round waits for the shown activity to start
 * another, builds that one from the captured Intent and makes it visible. It stops when
 * MainFrameActivity appears or no further start comes. HelpActivity is dismissed with a Back key
 * press. After a further wait, the decor view is drawn into a bitmap and written as a PNG.
 */
package com.nd.android.player;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import com.nd.android.player.activity.LoadingActivity;

/**
 * 启动命令（README）：在 Robolectric 中像 Android 那样启动 LoadingActivity，依次进入随后显示的界面
 * （首次运行为帮助页，看完后进入主界面），把最后显示的界面截图保存到 target/screenshots/start.png。
 * 类名不以 Test 结尾，默认的测试运行不会执行它。
 */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity shown = Robolectric.buildActivity(LoadingActivity.class).setup().visible().get();
		while (!shown.getClass().getSimpleName().equals("MainFrameActivity")) {
			final Activity current = shown;
			// The result of waitFor is ignored: after 10 s with no start, getNextStartedActivity
			// below returns null and the loop ends on the current screen.
			AppDriver.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null);
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next == null)
				break;
			System.out.println("start: " + current.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
			// Robolectric only records started Intents. The target class is loaded by name and
			// built with that Intent, so its extras reach the new screen.
			shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().visible().get();
			if (shown.getClass().getSimpleName().equals("HelpActivity"))
				shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // 看完帮助
		}
		// A condition that never holds makes waitFor spend its full 10 seconds running the loop
		// and clock.
		AppDriver.waitFor(() -> false); // 让首页加载一会儿
		// Reports an activity the main frame started during that wait without launching it.
		Intent dialog = shadowOf(shown).getNextStartedActivity();
		if (dialog != null)
			System.out.println("start: MainFrameActivity -> " + dialog.getComponent().getShortClassName());
		View root = shown.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File out = new File("target/screenshots/start.png");
		// The path is relative to the working directory, and the folder is created when absent.
		out.getParentFile().mkdirs();
		try (FileOutputStream f = new FileOutputStream(out)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		System.out.println("start: showing " + shown.getClass().getName() + ", screenshot " + out.getAbsolutePath());
	}
}
