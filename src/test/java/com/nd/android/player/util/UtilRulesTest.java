/*
 * Checks the app's small helpers: media recognition by extension with a narrower native subset,
 * and media listing with and without subfolders. It also covers size, time and name formatting,
 * version comparison, parsing action links into URLItem, and reading server XML with
 * DocumentHelper and ElementX.
 */
package com.nd.android.player.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.nd.android.player.bean.ItemType;
import com.nd.android.player.bean.URLItem;
import com.nd.android.player.xmlutil.ElementX;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void mediaFilesAreRecognisedByExtensionWithANativeSubset() throws Exception {
		assertTrue(TheUtility.isSupportFile("/sd/a/Film.RMVB"));
		// Matching ignores case, but with true only the native subset passes: rmvb is refused and
		// mp4 is accepted.
		assertFalse(TheUtility.isSupportFile("/sd/a/Film.rmvb", true));
		assertTrue(TheUtility.isSupportFile("/sd/a/clip.mp4", true));
		assertFalse(TheUtility.isSupportFile("/sd/a/notes.txt"));
		// Both field names must refer to the same list object.
		assertTrue(TheUtility.mSupoortMediaTypeList == TheUtility.mSupportMediaTypeList);

		File dir = new File(System.getProperty("java.io.tmpdir"), "ut" + System.nanoTime());
		new File(dir, "sub").mkdirs();
		new File(dir, "a.mp4").createNewFile();
		new File(dir, "b.txt").createNewFile();
		new File(dir, "sub/c.avi").createNewFile();
		// Only a.mp4 counts without recursion; with recursion sub/c.avi is added, and b.txt is not
		// counted.
		assertEquals(1, TheUtility.listFiles(dir.getPath(), TheUtility.mSupportMediaTypeList, null, false).size());
		assertEquals(2, TheUtility.listFiles(dir.getPath(), TheUtility.mSupportMediaTypeList, null, true).size());
	}

	@Test
	public void sizesTimesAndNamesAreFormattedForDisplay() {
		assertEquals("512B", StringUtil.formatSize(512));
		// Units step by 1024: 1536 gives 1.50KB and 2<<30 gives 2.00GB.
		assertEquals("1.50KB", StringUtil.formatSize(1536));
		assertEquals("2.00GB", StringUtil.formatSize(2L << 30));
		assertEquals("0.5KB", StringUtil.parseLongToKbOrMb(512));
		// 5767168 is 5.5 × 1048576, so with 2 digits it prints 5.50MB.
		assertEquals("5.50MB", StringUtil.parseLongToKbOrMb(5767168, 2));
		// 3725000 ms is 1 h 2 min 5 s; -1 prints as all zeros.
		assertEquals("01:02:05", StringUtil.msToString(3725000));
		assertEquals("00:00:00", StringUtil.msToString(-1));
		// formatAlbumName drops the folder, the _id suffix and the extension.
		assertEquals("第1集", StringUtil.formatAlbumName("/sd/Vlist/剧/第1集_123.mp4"));
		assertEquals("剧 第1集", StringUtil.formatNotifyName("剧", "第1集"));
	}

	@Test
	public void newerVersionIsComparedNumberBySegment() {
		// Segments compare as numbers, so 1.10 beats 1.9. An extra 1 makes 2.2.1 newer than 2.2,
		// but 2.2 is not newer than 2.2.0, and an empty first argument gives false.
		assertTrue(TheUtility.isExistNewVersion("1.10", "1.9"));
		assertTrue(TheUtility.isExistNewVersion("2.2.1", "2.2"));
		assertFalse(TheUtility.isExistNewVersion("2.2", "2.2.0"));
		assertFalse(TheUtility.isExistNewVersion("", "1.0"));
	}

	@Test
	public void actionLinksBecomeItemsAndOtherLinksDoNot() {
		// Query values are URL-decoded, so the percent-encoded name and url come back as plain
		// text.
		URLItem item = URLControlUtil.getURLItem(
				"http://h/ndaction.aspx?action=download&id=7&albumId=3&name=%E7%AC%AC1%E9%9B%86&url=http%3A%2F%2Fh%2Fa.mp4", ItemType.VIDEO);
		assertEquals("download", item.getAction());
		assertEquals("3", item.getAlbumId());
		assertEquals("第1集", item.getName());
		assertEquals("http://h/a.mp4", item.getUrl());
		assertNull(URLControlUtil.getURLItem("http://h/Detail.aspx?id=3", ItemType.VIDEO));
		// Parameter names match regardless of case: price finds PRICE.
		assertEquals("2", URLControlUtil.getValueFromUrl("http://h/p?ResID=1&PRICE=2", "price"));
	}

	@Test
	public void serverRepliesAreReadByTag() {
		assertEquals("0", DocumentHelper.getXMLValueByTag("<r><code>0</code></r>", "code"));
		assertEquals("a&b", DocumentHelper.getXMLValueByTag("<r><n><![CDATA[a&b]]></n></r>", "n"));
		// A missing tag or a null reply gives an empty string rather than null.
		assertEquals("", DocumentHelper.getXMLValueByTag("<r></r>", "code"));
		assertEquals("", DocumentHelper.getXMLValueByTag(null, "code"));

		Hashtable modes = new Hashtable();
		// Marking downloadurl as CDATA keeps its raw & and <2> as text, as the assertion on it
		// shows.
		modes.put("downloadurl", ElementX.DTD_CDATA);
		ElementX root = ElementX.parse("<?xml version=\"1.0\"?><root><code>0</code><result><data><item><id>3</id>"
				+ "<name>A &amp; B</name><downloadurl>http://h/a?x=1&y=<2></downloadurl></item><item/></data></result></root>", modes);
		Vector items = root.getChild("result").getChild("data").getChildren();
		assertEquals(2, items.size());
		ElementX first = (ElementX) items.get(0);
		assertEquals("A & B", first.getChildText("name", ""));
		assertEquals("http://h/a?x=1&y=<2>", first.getChildText("downloadurl", ""));
		// An empty item still counts as a child, and its missing id falls back to the default
		// given.
		assertEquals("none", ((ElementX) items.get(1)).getChildText("id", "none"));
	}
}
