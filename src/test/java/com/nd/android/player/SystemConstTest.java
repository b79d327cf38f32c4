package com.nd.android.player;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Environment;

@RunWith(RobolectricTestRunner.class)
public class SystemConstTest {

	@Test
	public void hostFileInExternalStoragePointsTheServerHeadsAtIt() throws Exception {
		File host = new File(Environment.getExternalStorageDirectory(), "91playerhost");
		try (FileWriter w = new FileWriter(host)) {
			w.write("http://127.0.0.1:8123/\n");
		}
		assertEquals("http://127.0.0.1:8123/", SystemConst.OUTTER_HEAD);
		assertEquals("http://127.0.0.1:8123/Video.ashx/GetTagsWithID", SystemConst.MAIN_CFG);
		assertEquals("视频播放器", org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}
