/*
 * Checks that the host file in mounted external storage redirects the app's server constants: each
 * listed head equals the local base URL, MAIN_CFG is built from it, and ROOT_PATH sits under
 * external storage.
 */
package com.nd.android.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import android.os.Environment;

@RunWith(ServerTestRunner.class)
public class SystemConstTest {

	@Test
	public void hostFileInExternalStoragePointsEveryServerHeadAtTheStandIn() throws Exception {
		// base() also starts the server if no earlier test has.
		String base = ServerTestRunner.base();
		assertEquals(Environment.MEDIA_MOUNTED, Environment.getExternalStorageState());
		// OUTTER_HEAD itself may since have been switched by the middle-host lookup; the URLs built from it may not
		for (String head : new String[] { SystemConst.OUTTER_HEAD_PANDA, SystemConst.OUTTER_HEAD_FEEDBACK,
				SystemConst.OUTTER_HEAD_UPDATE, SystemConst.OUTTER_HEAD_MIDDLE })
			assertEquals(base, head);
		assertEquals(base + "Video.ashx/GetTagsWithID", SystemConst.MAIN_CFG);
		assertEquals(Environment.getExternalStorageDirectory() + "/91Player/", SystemConst.ROOT_PATH);
		assertEquals("视频播放器", org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}
