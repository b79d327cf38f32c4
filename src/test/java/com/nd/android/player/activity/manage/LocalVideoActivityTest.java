/*
 * Lays out two folders under LOCALVIDEO_PATH and drives the local video tab of the manage screen.
 * It goes through browsing, playing, encrypting, password recovery, decrypting and deleting. The
 * list field is set once the tab opens; row and menu share it and find an item by its file name.
 * next builds whichever password screen the activity started, chosen by class name.
 */
package com.nd.android.player.activity.manage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.player.AppDriver;
import com.nd.android.player.R;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.ShadowChildActivity;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.MainFrameActivity;
import com.nd.android.player.activity.more.FindPwdActivity;
import com.nd.android.player.activity.more.SetPwdActivity;
import com.nd.android.player.activity.player.VideoPlayerActivity;
import com.nd.android.player.bean.VideoItem;
import com.nd.android.player.view.WaitingView;

@RunWith(ServerTestRunner.class)
@Config(shadows = ShadowChildActivity.class)
public class LocalVideoActivityTest {
	/**
	 * The local video list, which must be set before row or menu is called.
	 */
	private ListView list;

	/**
	 * Returns the adapter position of the item with this file name, or -1 when it is absent;
	 * folders appear under their folder name.
	 */
	private int row(String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (((VideoItem) list.getAdapter().getItem(i)).getFileName().equals(name))
				return i;
		return -1;
	}

	/**
	 * Long-clicks the named item, picks the given menu entry and returns the dialog that entry
	 * opened, so callers can press its buttons.
	 */
	private AlertDialog menu(String name, int item) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, row(name), 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static Activity next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		// Any class name not ending in SetPwdActivity is built as the find-password screen.
		Class<? extends Activity> c = i.getComponent().getClassName().endsWith("SetPwdActivity") ? SetPwdActivity.class : FindPwdActivity.class;
		return Robolectric.buildActivity(c, i).setup().get();
	}

	@Test
	public void browseScanPlayEncryptDecryptAndDelete() throws Exception {
		File a = new File(SystemConst.LOCALVIDEO_PATH + "甲/a.mp4"), other = new File(SystemConst.LOCALVIDEO_PATH + "乙/c.3gp");
		a.getParentFile().mkdirs();
		other.getParentFile().mkdirs();
		byte[] video = "ftyp-mp4-bytes-of-a-local-video".getBytes();
		Files.write(a.toPath(), video);
		// A .txt file with the same bytes sits beside a.mp4 and must stay out of the list, which
		// later shows only a.mp4.
		Files.write(new File(a.getParentFile(), "b.txt").toPath(), video);
		Files.write(other.toPath(), video);

		MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class, new Intent().putExtra("MENU", 3)).setup().get();
		ManageActivity manage = (ManageActivity) frame.getLocalActivityManager().getCurrentActivity();
		((ViewGroup) manage.findViewById(R.id.manager_frame_title)).getChildAt(3).performClick();
		// Child 3 of the manage title bar opens the local video tab as the manager's current
		// activity.
		LocalVideoActivity local = (LocalVideoActivity) manage.getLocalActivityManager().getCurrentActivity();
		list = local.findViewById(R.id.other_videolist_view);
		// Polled because the folder scan finishes in the background.
		assertTrue(AppDriver.waitFor(() -> row("甲") >= 0 && row("乙") >= 0));
		list.performItemClick(null, row("乙"), 0); // .3gp 的长按菜单也有加密
		assertTrue(AppDriver.waitFor(() -> row("c.3gp") == 0));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// Entry 2 of the long-click menu is the encrypt entry, and .3gp files offer it too.
		assertEquals("加密", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[2]);
		// Back returns to the parent folder, which lists both folders again.
		local.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(AppDriver.waitFor(() -> row("甲") >= 0 && row("乙") >= 0));

		// Menu entry 1 deletes; on a folder it removes the folder together with its file.
		menu("乙", 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 删除文件夹
		assertTrue(AppDriver.waitFor(() -> !other.getParentFile().exists() && row("乙") < 0));

		list.performItemClick(null, row("甲"), 0);
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 1 && row("a.mp4") == 0));
		list.performItemClick(null, 0, 0);
		Intent play = shadowOf(local).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		// The player receives the file's path as the intent data.
		assertEquals(a.getAbsolutePath(), play.getData().getPath());

		menu("a.mp4", 2); // 加密：还没有密码，先设密码
		assertEquals(local.getString(R.string.pwd_set_first), ShadowToast.getTextOfLatestToast());
		// Setting password 1234 and an answer on the set-password screen lets the second encrypt
		// attempt go ahead.
		Activity set = next(local);
		((EditText) set.findViewById(R.id.editText2)).setText("1234");
		((EditText) set.findViewById(R.id.editText3)).setText("小狗");
		set.findViewById(R.id.button1).performClick();
		menu("a.mp4", 2);
		// Encryption replaces a.mp4 with a.mp4.nsv, whose bytes differ from the original.
		File nsv = new File(a.getPath() + ".nsv");
		assertTrue(nsv.exists() && !a.exists() && row("a.mp4.nsv") == 0);
		assertFalse(java.util.Arrays.equals(video, Files.readAllBytes(nsv.toPath())));

		list.performItemClick(null, 0, 0); // 播放加密文件要密码；忘记密码
		// The neutral button of the password prompt leads to the forgot-password screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertTrue(AppDriver.waitFor(() -> shadowOf(local).peekNextStartedActivity() != null));
		Activity find = next(local);
		((EditText) find.findViewById(R.id.editText1)).setText("小狗");
		find.findViewById(R.id.button1).performClick();
		// Entering the same answer shows the stored password in a dialog.
		assertEquals("1234", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		AlertDialog pwd = menu("a.mp4.nsv", 2); // 解密
		((EditText) shadowOf(pwd).getView()).setText("1234");
		// The decrypt dialog's view is the password field; the right password restores a.mp4 with
		// its original bytes.
		pwd.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.waitFor(() -> a.exists() && row("a.mp4") == 0));
		assertArrayEquals(video, Files.readAllBytes(a.toPath()));

		menu("a.mp4", 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deleting the last file leaves the folder's list empty.
		assertTrue(AppDriver.waitFor(() -> !a.exists() && list.getAdapter().getCount() == 0));

		local.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // 上一级里没有可播放的：扫描完不再转圈
		assertTrue(AppDriver.waitFor(() -> WaitingView.showView == null));
		for (int i = 0; i < 4; i++) // 返回上一级，直到存储卡根目录
			local.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// At the root the path label ends in the external storage path and the root toast is
		// shown.
		assertTrue(((TextView) local.findViewById(R.id.backDir)).getText().toString().endsWith(Environment.getExternalStorageDirectory().getAbsolutePath()));
		assertEquals(local.getString(R.string.myvideo_other_root_dir), ShadowToast.getTextOfLatestToast());
		assertFalse(a.exists());
	}
}
