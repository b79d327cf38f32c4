/*
 * Builds a real folder on the emulated external storage holding a subfolder, three videos and a
 * text file, and opens the folder browser on it through the PATH extra. It checks that the list
 * shows the subfolder first, then only the videos. Clicking one video must start the player with
 * that video's index and the whole playlist. The captured Intent is then fed into the player
 * activity, which must pass the same three-item list on to the Vitamin player.
 */
package com.nd.android.player.activity;

import com.nd.android.player.ServerTestRunner;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.nd.android.player.R;
import com.nd.android.player.activity.player.VideoPlayerActivity;
import com.nd.android.player.activity.player.VideoPlayerVitaminActivity;
import com.nd.android.player.bean.VideoItem;

@RunWith(ServerTestRunner.class)
public class OtherVideoActivityTest {

	@Test
	public void playsTheFolderAsAList() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "旧版文件夹");
		// The empty subfolder gives the list a directory row. That row is why list positions and
		// playlist indexes differ by one below.
		new File(dir, "子目录").mkdirs();
		for (String v : new String[] { "a.mp4", "b.mp4", "c.3gp", "说明.txt" })
			new FileOutputStream(new File(dir, v)).close();
		OtherVideoActivity a = Robolectric.buildActivity(OtherVideoActivity.class,
				new Intent().putExtra(OtherVideoActivity.PATH, dir.getAbsolutePath())).setup().get();
		ListView list = a.findViewById(R.id.other_videolist_view);
		// The expected count of 4 is one subfolder row plus the three video files.
		assertEquals(4, list.getAdapter().getCount()); // 子目录在前，其后是三个视频，文本文件不列出
		assertEquals(View.GONE, a.findViewById(R.id.other_videolist_empty).getVisibility()); // 非根目录起始时不显示“无视频”
		// Position 2 is b.mp4 because the subfolder takes position 0 and a.mp4 takes position 1.
		list.performItemClick(null, 2, 2); // b.mp4

		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		// CHOOSE is 1, not 2. It indexes the playlist, which holds only the videos, not the list
		// rows.
		assertEquals(1, play.getIntExtra(OtherVideoActivity.CHOOSE, -1));
		List<String> names = new ArrayList<>();
		for (VideoItem v : play.<VideoItem>getParcelableArrayListExtra(OtherVideoActivity.PLAYLIST))
			names.add(v.getFileName());
		// The playlist keeps the list order and drops both the subfolder and the text file.
		assertEquals(List.of("a.mp4", "b.mp4", "c.3gp"), names);
		// 分发到播放器时整个列表一起带过去
		VideoPlayerActivity p = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
		// The player activity only dispatches here: the next started Intent targets the Vitamin
		// player and carries all three items.
		Intent player = shadowOf(p).getNextStartedActivity();
		assertEquals(VideoPlayerVitaminActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(3, player.getParcelableArrayListExtra(OtherVideoActivity.PLAYLIST).size());
	}
}
