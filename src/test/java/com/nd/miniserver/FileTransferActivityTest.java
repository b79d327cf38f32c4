/*
 * Drives the WIFI file-transfer screen, both inside the main frame and on its own. It reads the
 * server address once the page shows it, uploads over real sockets, and checks where the file
 * lands and when the server stops listening. up() reads the static JNIInterface port, so server
 * state is shared across tests, and each test leaves the server stopped.
 */
package com.nd.miniserver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.android.player.AppDriver;
import com.nd.android.player.R;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.ShadowChildActivity;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.MainFrameActivity;

/** WIFI 传文件：服务器启动并显示地址，上传的文件存入本地视频目录，返回键停止服务器（上传中先询问） */
@RunWith(ServerTestRunner.class)
@Config(shadows = ShadowChildActivity.class)
public class FileTransferActivityTest {

	/**
	 * Polls with waitFor until the page shows a loopback URL, then returns it; the assert fails if
	 * waitFor gives up first.
	 */
	private static String address(Activity page) throws Exception {
		TextView url = page.findViewById(R.id.url_show_textview);
		assertTrue(AppDriver.waitFor(() -> url.getText().toString().startsWith("http://127.0.0.1:")));
		return url.getText().toString();
	}

	private static void back(Activity page) {
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * A port of 0 means no server socket is held, which is how stopped is detected.
	 */
	private static boolean up() {
		return JNIInterface.getListeningPort() != 0;
	}

	/** 点“更多”里的 WIFI 传文件图块，返回叠放在框架里的页面 */
	private static Activity open(MainFrameActivity frame) {
		// The frame hosts its tabs as local activities; the "more" grid is looked up in the child
		// registered as "4".
		GridView grid = frame.getLocalActivityManager().getActivity("4").findViewById(R.id.more_list);
		// Each tile's view is built from the adapter just to read its title, and only the tile
		// whose title matches more_wifi is clicked.
		for (int i = 0; i < grid.getCount(); i++)
			if (((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.more_item_tilte)).getText().equals(frame.getString(R.string.more_wifi)))
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
		// The page opened by the click becomes the local activity manager's current activity.
		return frame.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void uploadLandsInTheVideoFolderAndBackStopsTheServer() throws Exception {
		// MENU is set to 4 so that open() can find the "more" child.
		MainFrameActivity frame = Robolectric.buildActivity(MainFrameActivity.class, new Intent().putExtra("MENU", 4)).setup().get();
		Activity page = open(frame);
		String address = address(page);
		HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		try (OutputStream out = c.getOutputStream()) {
			// Part headers name the file; the empty line that follows ends them.
			out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"wifi-upload.mp4\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			// The payload carries a lone '\r' that is not followed by "\n--XyZ", so the saved file
			// must keep all five bytes unchanged.
			out.write(new byte[] { 1, 2, 3, '\r', 4 });
			// The CRLF before "--XyZ" belongs to the closing delimiter, not to the file.
			out.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			// The reply lists the upload folder, so the new file's name has to appear in it.
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("wifi-upload.mp4"));
		}
		File got = new File(SystemConst.ROOT_PATH + "Video/wifi-upload.mp4");
		assertArrayEquals(new byte[] { 1, 2, 3, '\r', 4 }, Files.readAllBytes(got.toPath()));
		// The file is removed so that a later run starts without it.
		got.delete();
		back(frame); // 框架里的返回键交给传文件页面：停止服务器，退回“更多”
		assertFalse(up());
		// A single child in common_content means the transfer page was taken out of the frame.
		assertEquals(1, ((ViewGroup) frame.findViewById(R.id.common_content)).getChildCount());
		page = open(frame);
		address(page); // 再次进入重新启动服务器
		page.findViewById(R.id.common_back).performClick(); // 页面上的返回也停止它
		assertFalse(up());
	}

	@Test
	public void backDuringAnUploadAsksFirst() throws Exception {
		// The screen is started by itself here, with no frame around it.
		Activity page = Robolectric.buildActivity(FileTransferActivity.class).setup().get();
		String address = address(page);
		URL u = new URL(address);
		try (Socket upload = new Socket(u.getHost(), u.getPort())) {
			// Only the headers and the opening boundary are sent, so the upload stays unfinished
			// for as long as the socket is open.
			upload.getOutputStream().write("POST / HTTP/1.0\r\nContent-Type: multipart/form-data; boundary=B\r\n\r\n--B\r\n".getBytes(StandardCharsets.UTF_8));
			// Back is pressed only once the server counts the running upload.
			assertTrue(AppDriver.waitFor(() -> JNIInterface.httpIsUploadfile() > 0));
			back(page);
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(ask.isShowing());
			assertTrue(shadowOf(ask).getMessage().toString().contains("停止上传")); // 问的是是否停止上传
			// Showing the dialog does not stop the server.
			assertTrue(up());
			ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Polls, because the server may stop only after the click has returned.
			assertTrue(AppDriver.waitFor(() -> !up()));
		}
	}

	@Test
	public void destroyDuringAnUploadStopsTheServer() throws Exception {
		// The controller is kept so that the lifecycle can be driven past resume.
		ActivityController<FileTransferActivity> screen = Robolectric.buildActivity(FileTransferActivity.class).setup();
		URL u = new URL(address(screen.get()));
		try (Socket upload = new Socket(u.getHost(), u.getPort())) {
			upload.getOutputStream().write("POST / HTTP/1.0\r\nContent-Type: multipart/form-data; boundary=B\r\n\r\n--B\r\n".getBytes(StandardCharsets.UTF_8));
			assertTrue(AppDriver.waitFor(() -> JNIInterface.httpIsUploadfile() > 0));
			screen.pause().stop().destroy(); // 上传中页面被关掉（不是按返回）：没人可问，服务器直接停
			// The state is read before the cleanup below, which would otherwise hide whether
			// destroy stopped the server.
			boolean stillUp = up();
			JNIInterface.httpStop(false); // 没停也别留给后面的测试
			assertFalse("server still listening after the screen was destroyed mid-upload", stillUp);
		}
	}
}
