/*
 * Drives the video player screens end to end under Robolectric. A dispatcher activity picks one of
 * two player activities, and open then does what the app and system would: it starts the chosen
 * player, rotates it to landscape when needed and fires surfaceCreated. Each test gets a fresh
 * MediaStoreStandIn and creates empty video files in a private folder; ShadowMediaPlayer gives
 * each file a 60000 ms length. tearDown removes the files, the ad image and the provider's
 * database.
 */
package com.nd.android.player.activity.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.nd.android.player.AppDriver;
import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.ServerTestRunner;
import com.nd.android.player.SystemConst;
import com.nd.android.player.bean.VideoItem;
import com.nd.android.player.downloadRes.DownloadBean;
import com.nd.android.player.downloadRes.DownloadService;
import com.nd.android.player.ndv.NDVDecode;

import io.vov.vitamio.VitamioInstaller;

/** 播放：分派、两个播放器的播放流程、控制条与手势、音量、书签与历史、NDV、Vitamio 插件 */
@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
public class PlayerTest {
	/**
	 * Replaced in every setUp, so each test starts with an empty video table.
	 */
	private MediaStoreStandIn media;

	/** 本测试的文件都放这里，测完删掉（外部存储各测试共用） */
	private final File dir = new File(SystemConst.ROOT_PATH + "playertest");
	private final File ad = new File(SystemConst.AD_CACHE_PATH + "playertest.png");

	@Before
	public void setUp() {
		media = MediaStoreStandIn.register();
		dir.mkdirs();
	}

	@After
	public void tearDown() {
		// Needs dir to exist, which setUp arranges; only files directly inside it are removed.
		for (File f : dir.listFiles())
			f.delete();
		dir.delete();
		ad.delete();
		media.shutdown();
	}

	/** 本地视频文件（登记给 MediaPlayer 替身，时长 1 分钟） */
	private File video(String name) throws IOException {
		File f = new File(dir, name);
		// The file stays empty: ShadowMediaPlayer answers for its path with a 60000 ms duration
		// and no preparation delay, which the player shows as 01:00.
		new FileOutputStream(f).close();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		return f;
	}

	private static Intent fileIntent(File f) {
		return new Intent().setData(Uri.parse("file://" + f.getPath()));
	}

	private static Intent listIntent(String album, int choose, File... files) {
		ArrayList<VideoItem> list = new ArrayList<VideoItem>();
		for (File f : files) {
			VideoItem item = new VideoItem();
			item.setFilePath(f.getPath());
			item.setFileName(f.getName());
			list.add(item);
		}
		// The dispatcher test shows that a named album sends the list to the original player even
		// for .rmvb, while an empty name sends it to Vitamio.
		return new Intent().putParcelableArrayListExtra("PLAYLIST", list).putExtra("CHOOSE", choose).putExtra("ALBUM_NAME", album);
	}

	/** 经分派界面转给的播放器的 intent */
	private static Intent dispatch(Intent intent) {
		Activity d = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
		// The dispatcher only hands off: it must be finishing after setup, and the intent it
		// started is what the player receives.
		assertTrue(d.isFinishing());
		return shadowOf(d).getNextStartedActivity();
	}

	/** 像应用那样打开播放器：分派、启动播放界面（竖屏时系统按它的要求转成横屏）、系统建好画面 */
	private static BasePlayerActivity open(Intent intent) {
		Intent next = dispatch(intent);
		// Any target class name that does not end in OriginalActivity is taken to be the Vitamio
		// player.
		Class<? extends BasePlayerActivity> c = next.getComponent().getClassName().endsWith("OriginalActivity")
				? VideoPlayerOriginalActivity.class : VideoPlayerVitaminActivity.class;
		ActivityController<? extends BasePlayerActivity> ctl = Robolectric.buildActivity(c, next).setup();
		// Mirrors the system honouring a landscape request: the qualifiers gain land and the
		// controller replays a configuration change. The .nsv case reaches this branch by
		// switching to port first.
		if (ctl.get().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				&& ctl.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			RuntimeEnvironment.setQualifiers("+land");
			ctl.configurationChange();
		}
		BasePlayerActivity p = ctl.get();
		// Robolectric creates no real surface, so each registered callback is called by hand;
		// iterating over a copy keeps the loop valid if a callback changes the holder's list.
		SurfaceView sv = (SurfaceView) p.getVideoView();
		for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(shadowOf(sv).getFakeSurfaceHolder().getCallbacks()))
			cb.surfaceCreated(sv.getHolder());
		return p;
	}

	private static BasePlayerActivity play(Intent intent) throws Exception {
		BasePlayerActivity p = open(intent);
		assertTrue(AppDriver.waitFor(p::isPlaying));
		return p;
	}

	private static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** 拖动进度条（用户操作） */
	private static void drag(BasePlayerActivity p, int ms) {
		// Calls the listener with fromUser true, as a drag would; progress is in milliseconds, so
		// 40000 lands on 00:40 of the 60000 ms video.
		shadowOf(p.seekBar).getOnSeekBarChangeListener().onProgressChanged(p.seekBar, ms, true);
	}

	/**
	 * An .mp4 goes to the original player with its URI unchanged, while .rmvb and http go to
	 * Vitamio. A list with an album name goes to the original player even when it holds an .rmvb,
	 * and an empty name sends it to Vitamio.
	 */
	@Test
	public void dispatcherHandsSupportedFilesAndAlbumListsToTheOriginalPlayer() throws Exception {
		String original = VideoPlayerOriginalActivity.class.getName(), vitamio = VideoPlayerVitaminActivity.class.getName();
		Intent mp4 = dispatch(new Intent().setData(Uri.parse("file:///sdcard/a.mp4")));
		assertEquals(original, mp4.getComponent().getClassName());
		assertEquals("file:///sdcard/a.mp4", mp4.getDataString());
		assertEquals(vitamio, dispatch(new Intent().setData(Uri.parse("file:///sdcard/a.rmvb"))).getComponent().getClassName());
		assertEquals(vitamio, dispatch(new Intent().setData(Uri.parse("http://127.0.0.1/live"))).getComponent().getClassName());
		File rm = new File("/sdcard/b.rmvb");
		Intent album = dispatch(listIntent("专辑", 0, rm));
		assertEquals(original, album.getComponent().getClassName());
		assertEquals(1, album.getParcelableArrayListExtra("PLAYLIST").size());
		assertEquals(vitamio, dispatch(listIntent("", 0, rm)).getComponent().getClassName());
	}
	/**
	 * Playback starts at the stored 20000 ms bookmark rather than 0, then seeks to 40000. On back,
	 * only ep1's row gets a bookmark of at least 40000 and the 60000 ms duration. ep10, whose name
	 * starts with bm_ep1, keeps its 0.
	 */
	@Test
	public void playsFromTheBookmarkPausesSeeksAndSavesBookmarkAndHistoryOnBack() throws Exception {
		File ep1 = video("bm_ep1.mp4"), ep10 = video("bm_ep10.mp4");
		media.add(ep1.getPath(), 20000);
		media.add(ep10.getPath(), 0);
		BasePlayerActivity p = play(fileIntent(ep1));
		assertTrue(p instanceof VideoPlayerOriginalActivity);
		assertTrue(p.getCurrentPosition() >= 20000);
		assertEquals("01:00", p.durationTextView.getText().toString());
		p.pauseBtn.performClick();
		assertFalse(p.isPlaying());
		p.pauseBtn.performClick();
		assertTrue(p.isPlaying());
		drag(p, 40000);
		assertTrue(AppDriver.waitFor(() -> p.getCurrentPosition() >= 40000));
		assertEquals("00:40", p.tipText.getText().toString());
		back(p);
		assertTrue(p.isFinishing());
		long[] row = media.row(ep1.getPath());
		assertTrue(row[0] >= 40000);
		assertEquals(60000, row[1]);
		assertEquals(0, media.row(ep10.getPath())[0]);
		assertEquals(ep1.getPath(), PlayerApplication.historyList.get(0).getFilePath());
	}

	/**
	 * Next and previous move through the three items, and leaving an item puts it at the head of
	 * history. Seeking to 59990, 10 ms before the end, lets the first item complete so play goes
	 * on with the second.
	 */
	@Test
	public void listStepsPreviousAndNextAndCompletionGoesOnThenAStandaloneFileCloses() throws Exception {
		File l1 = video("list_1.mp4"), l2 = video("list_2.mp4"), l3 = video("list_3.mp4");
		BasePlayerActivity p = play(listIntent("列表专辑", 0, l1, l2, l3));
		p.nextBtn.performClick();
		assertEquals(l2.getPath(), p.tempVideo.getFilePath());
		assertEquals(l1.getPath(), PlayerApplication.historyList.get(0).getFilePath());
		assertTrue(AppDriver.waitFor(p::isPlaying));
		p.previousBtn.performClick();
		assertEquals(l1.getPath(), p.tempVideo.getFilePath());
		assertTrue(AppDriver.waitFor(p::isPlaying));
		drag(p, 59990); // 播完第一个，接着放第二个
		assertTrue(AppDriver.waitFor(() -> p.tempVideo.getFilePath().equals(l2.getPath()) && p.isPlaying()));
		assertEquals("列表专辑", PlayerApplication.historyList.get(0).getAlbumName());
		back(p);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(l2.getPath())); // 媒体库没有的文件：扫描它本身

		// 单独打开的文件播完就关闭，不去放上一个列表里剩下的视频
		File single = video("single.mp4");
		// A file opened alone has no list, so completion finishes the player; the player still
		// shows this file and puts it first in history.
		BasePlayerActivity s = play(fileIntent(single));
		drag(s, 59990);
		assertTrue(AppDriver.waitFor(s::isFinishing));
		assertEquals(single.getPath(), s.tempVideo.getFilePath());
		assertEquals(single.getPath(), PlayerApplication.historyList.get(0).getFilePath());
	}

	/**
	 * The .nsv item is encoded in place before play. Pressing next onto it leaves the first item
	 * current and playing, and after exit its bytes must equal those read right after encoding.
	 */
	@Test
	public void nextOntoAnEncryptedNsvItemKeepsPlayingTheCurrentOneAndLeavesTheNsvFileAlone() throws Exception {
		File first = video("nsvlist_1.mp4"), nsv = new File(dir, "nsvlist_2.nsv");
		Files.write(nsv.toPath(), "an encrypted video's bytes, left as they are".getBytes());
		NDVDecode.encode(nsv.getPath());
		byte[] coded = Files.readAllBytes(nsv.toPath());
		BasePlayerActivity p = play(listIntent("加密专辑", 0, first, nsv));
		p.nextBtn.performClick();
		assertEquals(first.getPath(), p.tempVideo.getFilePath());
		assertTrue(p.isPlaying());
		back(p);
		assertTrue(p.isFinishing());
		assertArrayEquals(coded, Files.readAllBytes(nsv.toPath())); // 退出时不去动没打开过的 .nsv
	}

	/**
	 * In a one-item list, completion with nothing after it finishes the player with the
	 * video_next_empty toast. A source registered to throw IOException must instead bring up a
	 * non-cancelable error dialog.
	 */
	@Test
	public void vitamioPlayerPlaysAListToItsEndAndShowsADialogOnError() throws Exception {
		File v = video("vit_1.rmvb");
		BasePlayerActivity p = play(listIntent("", 0, v));
		assertTrue(p instanceof VideoPlayerVitaminActivity);
		drag(p, 59990);
		assertTrue(AppDriver.waitFor(p::isFinishing));
		assertEquals(p.getString(R.string.video_next_empty), ShadowToast.getTextOfLatestToast());

		File bad = video("vit_bad.rmvb");
		ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getPath()), new IOException("bad"));
		BasePlayerActivity e = open(fileIntent(bad));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(e.getString(R.string.video_error), shadowOf(dialog).getMessage().toString());
		assertFalse(shadowOf(dialog).isCancelable());
	}

	/**
	 * The original player reports the same IOException with a toast and finishes. An http URL
	 * gives videoType 4 and shows the preview image first; the 500 ms preparation delay keeps the
	 * ad up until playback starts, when it is hidden.
	 */
	@Test
	public void originalPlayerShowsAToastOnErrorAndThePreviewAdForOnlineVideos() throws Exception {
		File bad = video("orig_bad.mp4");
		ShadowMediaPlayer.addException(DataSource.toDataSource(bad.getPath()), new IOException("bad"));
		BasePlayerActivity e = open(fileIntent(bad));
		assertEquals(e.getString(R.string.video_error), ShadowToast.getTextOfLatestToast());
		assertTrue(e.isFinishing());

		ad.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(ad)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		e.getSharedPreferences("SYSTEM_SETTING", 0).edit().putString("key_preview_url", ServerTestRunner.base() + "ad/playertest.png").commit();
		String url = ServerTestRunner.base() + "video/online.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 500));
		BasePlayerActivity p = open(new Intent().setData(Uri.parse(url)));
		assertEquals(4, p.videoType);
		assertEquals(View.VISIBLE, p.adView.getVisibility());
		assertNotNull(p.adView.getBackground());
		assertTrue(AppDriver.waitFor(p::isPlaying));
		assertEquals(View.GONE, p.adView.getVisibility());
	}

	private static void touch(Activity a, long down, int action, float x, float y) {
		a.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** 按下、移动、抬起，每步 10 毫秒 */
	private static void swipe(Activity a, float x1, float y1, float x2, float y2) {
		// Sends three moves and an up at quarter steps, 10 ms apart; from x 192 to 448 the points
		// are 256, 320, 384 and 448.
		long down = SystemClock.uptimeMillis();
		touch(a, down, MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 4; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			touch(a, down, i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
		}
	}

	private static void tap(Activity a, float x, float y) {
		long down = SystemClock.uptimeMillis();
		touch(a, down, MotionEvent.ACTION_DOWN, x, y);
		touch(a, down, MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * The config gives a 640x360 mdpi landscape screen, so 320,180 is the centre, x 600 lies near
	 * the right edge and x 30 near the left. fling_gap is set to 5 before the player starts.
	 */
	@Test
	public void controllerGesturesAndVolume() throws Exception {
		File g = video("gesture.mp4");
		media.add(g.getPath(), 0);
		RuntimeEnvironment.getApplication().getSharedPreferences("SYSTEM_SETTING", 0).edit().putInt("fling_gap", 5).commit();
		BasePlayerActivity p = play(fileIntent(g));
		AudioManager audio = (AudioManager) p.getSystemService(Activity.AUDIO_SERVICE);
		assertTrue(p.controlPopupWindow.isShowing());
		// The menu key hides the control bar that was showing when playback began.
		p.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertFalse(p.controlPopupWindow.isShowing());
		tap(p, 320, 180); // 单击显示控制条，6 秒后自动隐藏
		assertTrue(AppDriver.waitFor(p.controlPopupWindow::isShowing));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
		assertTrue(AppDriver.waitFor(() -> !p.controlPopupWindow.isShowing()));

		boolean full = p.isFullScreen; // 缩放：按钮与双击
		p.exitBtn.performClick();
		assertEquals(!full, p.isFullScreen);
		// Two taps 100 ms apart act as a double tap and undo the full-screen change the button
		// made.
		tap(p, 320, 180);
		ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		tap(p, 320, 180);
		assertEquals(full, p.isFullScreen);

		long down = SystemClock.uptimeMillis(); // 长按暂停
		// The down is held with no up until the player reports paused, so the long press alone
		// pauses it.
		touch(p, down, MotionEvent.ACTION_DOWN, 320, 180);
		assertTrue(AppDriver.waitFor(() -> p.isPaused));
		touch(p, down, MotionEvent.ACTION_UP, 320, 180);
		assertFalse(p.isPlaying());
		int at = p.getCurrentPosition(); // 中间横扫按设置从当前位置快进
		assertTrue(at > 0);
		swipe(p, 192, 180, 448, 180);
		// A 256 px swipe across the middle moves at least 5000 ms forward, matching fling_gap 5
		// and the five-second tip, which then hides by itself.
		assertTrue(AppDriver.waitFor(() -> p.getCurrentPosition() >= at + 5000));
		assertEquals("前进 5秒", p.tipText.getText().toString());
		assertTrue(AppDriver.waitFor(() -> p.tipText.getVisibility() == View.GONE));
		p.pauseBtn.performClick();

		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC); // 右侧上滑加音量
		// A 200 px upward swipe at x 600 raises the music volume; the same swipe at x 30 raises
		// window brightness instead.
		swipe(p, 600, 300, 600, 100);
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
		assertTrue(p.tipText.getText().toString().startsWith("音量"));
		float bright = p.getWindow().getAttributes().screenBrightness; // 左侧上滑加亮度
		swipe(p, 30, 300, 30, 100);
		assertTrue(p.getWindow().getAttributes().screenBrightness > bright);
		assertTrue(p.tipText.getText().toString().startsWith("亮度"));

		p.volumeBtn.performClick(); // 音量条：点最上面一格为最大，长按静音再恢复
		assertTrue(p.soundPopupWindow.isShowing());
		long t = SystemClock.uptimeMillis();
		// A down at y 0, the top cell of the sound bar, sets the stream to the value asserted
		// next.
		p.mSoundView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		assertEquals(14, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The first long click mutes to 0; the second sets the stream back to whatever the
		// activity holds in currentVolume.
		p.volumeBtn.performLongClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		p.volumeBtn.performLongClick();
		assertEquals(p.currentVolume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/**
	 * An .ndv is decoded into a plain .mp4 beside it under the same base name, and the .ndv is
	 * removed. On exit the .mp4 goes away and the .ndv is restored to its encoded bytes. An .nsv
	 * is decoded and re-encoded in place.
	 */
	@Test
	public void protectedVideoIsDecodedForPlayAndEncodedBackAfter() throws Exception {
		File ndv = new File(dir, "secret.ndv"), mp4 = new File(dir, "secret.mp4");
		byte[] plain = "a protected video's bytes, long enough to be transformed".getBytes();
		Files.write(ndv.toPath(), plain);
		NDVDecode.encode(ndv.getPath());
		byte[] coded = Files.readAllBytes(ndv.toPath());
		// Only the .mp4 path is registered, because that is the file the player opens for the
		// .ndv.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp4.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		BasePlayerActivity p = play(fileIntent(ndv));
		assertFalse(ndv.exists());
		assertEquals(new String(plain), new String(Files.readAllBytes(mp4.toPath())));
		back(p);
		assertFalse(mp4.exists());
		assertArrayEquals(coded, Files.readAllBytes(ndv.toPath()));

		File nsv = new File(dir, "secret.nsv"); // .nsv 就地解码，不改名
		Files.write(nsv.toPath(), coded);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(nsv.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		RuntimeEnvironment.setQualifiers("+port"); // 从竖屏的本地视频界面打开
		p = play(fileIntent(nsv));
		assertArrayEquals(plain, Files.readAllBytes(nsv.toPath()));
		back(p);
		assertArrayEquals(coded, Files.readAllBytes(nsv.toPath()));
	}

	/**
	 * With the plugin flag set, isNeedVitamio is false; with it cleared, it returns true and shows
	 * a dialog. The positive button starts a download service for the plugin apk, and running it
	 * writes the apk under ROOT_PATH and then opens its file URI.
	 */
	@Test
	public void missingVitamioPluginIsOfferedForDownload() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(VitamioUtil.isNeedVitamio(a));
		VitamioInstaller.installed = false;
		try {
			assertTrue(VitamioUtil.isNeedVitamio(a));
		} finally {
			// Restored in finally so a failed assertion cannot leave the static flag cleared for
			// later tests.
			VitamioInstaller.installed = true;
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.local_uninstall_vitamio), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.waitFor(() -> shadowOf(a.getApplication()).peekNextStartedService() != null));
		Intent download = shadowOf(a.getApplication()).getNextStartedService();
		assertEquals(VitamioUtil.URL_VITAMIO + "io.vov.vitamio.apk", ((DownloadBean) download.getSerializableExtra("widgetItemInfo")).downloadUrl);
		File apk = new File(SystemConst.ROOT_PATH + "io.vov.vitamio.apk");
		Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
		assertTrue(AppDriver.waitFor(() -> shadowOf(a.getApplication()).peekNextStartedActivity() != null)); // 下完即安装
		assertEquals(Uri.fromFile(apk), shadowOf(a.getApplication()).getNextStartedActivity().getData());
		assertEquals(20480, apk.length());
		apk.delete();
	}
}
