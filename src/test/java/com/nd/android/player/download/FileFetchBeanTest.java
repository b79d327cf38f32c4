/*
 * Checks how a download task names its files: the info, temp and final files sit in the album
 * folder under the name plus _id, and rebuilding a bean from its .dat file gives back the same URL
 * and paths.
 */
package com.nd.android.player.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.nd.android.player.SystemConst;
import com.nd.android.player.bean.ItemType;

@RunWith(RobolectricTestRunner.class)
public class FileFetchBeanTest {

	@Test
	public void aNewTaskIsSavedAndRestoredFromItsInfoFileUnderTheAlbumFolder() throws Exception {
		FileFetchBean bean = new FileFetchBean("7", "第1集", "http://h/v/a.flv?k=1", ItemType.VIDEO, "剧", "0");
		File dat = new File(SystemConst.ORDERVIDEO_PATH + "剧/第1集_7.dat");
		assertEquals(dat, bean.getFetchInfoFile());
		// The query string is not part of the extension taken from the URL.
		assertEquals(".flv", bean.getCurExtName());

		FileFetchBean restored = new FileFetchBean(dat);
		assertEquals("http://h/v/a.flv?k=1", restored.getUrl());
		assertEquals(new File(SystemConst.ORDERVIDEO_PATH + "剧/第1集_7.flv.unfinished"), restored.getFetchTempFile());
		assertEquals(bean.getFetchMainFile(), restored.getFetchMainFile());

		// getFileExists inserts the id before the name's extension, so 第2集.mp4 with id 8 looks for
		// 第2集_8.mp4, and it gives null until that file exists.
		assertNull(FileFetchBean.getFileExists("8", "第2集.mp4", ItemType.VIDEO, "剧"));
		new File(SystemConst.ORDERVIDEO_PATH + "剧/第2集_8.mp4").createNewFile();
		assertEquals("第2集_8.mp4", FileFetchBean.getFileExists("8", "第2集.mp4", ItemType.VIDEO, "剧").getName());
	}
}
