/*
 * Checks that ChannelCfgBean reads the channel config XML into video types, their filter groups
 * and items, list types and sort items. It also checks that a date written into the document by
 * writeDate is read back by parseDate. write saves a string to a temporary file because both parse
 * methods take a path.
 */
package com.nd.android.player.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

@RunWith(RobolectricTestRunner.class)
public class ChannelCfgBeanTest {

	/**
	 * Two video types: the first has one filter group with two items and the second has none. One
	 * type item and one sort item follow, and nothing from writeDate is present.
	 */
	private static final String CFG = "<root>"
			+ "<VideoType><name>电影</name><value>1</value><state>1</state>"
			+ "<CatByType><name>地区</name><value>area</value><state>0</state>"
			+ "<CatItem><catName>大陆</catName><catValue>11</catValue></CatItem>"
			+ "<CatItem><catName>香港</catName><catValue>12</catValue></CatItem></CatByType></VideoType>"
			+ "<VideoType><name>动漫</name><value>4</value><state>0</state></VideoType>"
			+ "<TypeItem><typeName>最新</typeName><typeValue>1</typeValue></TypeItem>"
			+ "<SortItem><sortName>最热</sortName><sortValue>9</sortValue></SortItem></root>";

	private File write(String xml) throws Exception {
		File f = File.createTempFile("FirstPageConfig", ".xml");
		try (FileWriter w = new FileWriter(f)) {
			w.write(xml);
		}
		return f;
	}

	@Test
	public void channelConfigGivesTypesWithTheirFiltersListTypesAndSorts() throws Exception {
		ChannelCfgBean bean = new ChannelCfgBean();
		bean.parse(write(CFG).getPath());
		assertEquals(2, bean.getVideoTypes().size());
		ChannelCfgBean.VideoType film = bean.getVideoTypes().get(0);
		assertEquals("电影", film.getName());
		ChannelCfgBean.CatByType area = film.getCatByTypes().get(0);
		assertEquals("0", area.getState());
		assertEquals("12", area.getCatItems().get(1).getCatValue());
		assertEquals("0", bean.getVideoTypes().get(1).getState());
		assertEquals(0, bean.getVideoTypes().get(1).getCatByTypes().size());
		assertEquals("1", bean.getTypeItems().get(0).getTypeValue());
		assertEquals("最热", bean.getSortItems().get(0).getSortName());
		// No date has been written into CFG, so getUpdateDate stays null.
		assertNull(bean.getUpdateDate());
	}

	@Test
	public void downloadDateWrittenIntoTheConfigIsReadBack() throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new java.io.ByteArrayInputStream(CFG.getBytes("UTF-8")));
		// writeDate changes the DOM in memory; the transformer then serializes it into the file
		// both readers open.
		new ChannelCfgBean().writeDate(doc);
		File f = write("");
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(f));

		ChannelCfgBean read = new ChannelCfgBean();
		read.parseDate(f.getPath());
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Compared as yyyy-MM-dd, so only the day of writing has to match today.
		assertEquals(day.format(new Date()), day.format(read.getUpdateDate()));
		// parse on the same file still finds both video types, so the added date leaves the type
		// list intact.
		read.parse(f.getPath());
		assertEquals(2, read.getVideoTypes().size());
	}
}
