/*
 * Parses the channel config XML into video types, each with nested category groups and items, plus
 * flat lists of list types and sort options, and tracks the file's update date. parse reads the
 * date, clears all three lists and rebuilds them, so one bean can be parsed again. parseDate reads
 * only the date. writeDate stamps today into a freshly downloaded document as the first child of
 * root and replaces any earlier date. All lookups use direct children only, and a missing tag
 * reads as an empty string.
 */
package com.nd.android.player.bean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 频道配置（.Cache/FirstPageConfig.xml，取自GetFirstPage）：影片类型及其分类条件、列表类型、排序方式。
 * <pre>
 * &lt;root&gt;
 *   &lt;updateDate&gt;2012-05-01&lt;/updateDate&gt;         （下载当天，由writeDate写入）
 *   &lt;VideoType&gt;&lt;name&gt;电影&lt;/name&gt;&lt;value&gt;1&lt;/value&gt;&lt;state&gt;1&lt;/state&gt;   （state为0：仅VIP可见）
 *     &lt;CatByType&gt;&lt;name&gt;地区&lt;/name&gt;&lt;value&gt;area&lt;/value&gt;&lt;state&gt;1&lt;/state&gt;
 *       &lt;CatItem&gt;&lt;catName&gt;大陆&lt;/catName&gt;&lt;catValue&gt;1&lt;/catValue&gt;&lt;/CatItem&gt;…
 *     &lt;/CatByType&gt;…
 *   &lt;/VideoType&gt;…
 *   &lt;TypeItem&gt;&lt;typeName&gt;最新&lt;/typeName&gt;&lt;typeValue&gt;1&lt;/typeValue&gt;&lt;/TypeItem&gt;…
 *   &lt;SortItem&gt;&lt;sortName&gt;最热&lt;/sortName&gt;&lt;sortValue&gt;1&lt;/sortValue&gt;&lt;/SortItem&gt;…
 * &lt;/root&gt;
 * </pre>
 */
public class ChannelCfgBean {

	private static final String DATE_TAG = "updateDate";
	/**
	 * Formatted and parsed with Locale.US, so the date text does not depend on the device locale.
	 */
	private static final String DATE_FORMAT = "yyyy-MM-dd";

	private Date updateDate;
	private List<VideoType> videoTypes = new ArrayList<VideoType>();
	private List<TypeItem> typeItems = new ArrayList<TypeItem>();
	private List<SortItem> sortItems = new ArrayList<SortItem>();

	/** 读取整个配置文件 */
	public void parse(String filePath) throws Exception {
		// load throws before anything is cleared, so a file that fails to parse leaves the
		// previous lists and date in place.
		Element root = load(filePath);
		readDate(root);
		videoTypes.clear();
		typeItems.clear();
		sortItems.clear();
		// Only direct children of root are read; a VideoType nested deeper is ignored.
		for (Element t : children(root, "VideoType")) {
			VideoType type = new VideoType(text(t, "name"), text(t, "value"), text(t, "state"));
			for (Element c : children(t, "CatByType")) {
				CatByType cat = new CatByType(text(c, "name"), text(c, "value"), text(c, "state"));
				for (Element i : children(c, "CatItem")) {
					cat.catItems.add(new CatItem(text(i, "catName"), text(i, "catValue")));
				}
				type.catByTypes.add(cat);
			}
			videoTypes.add(type);
		}
		for (Element t : children(root, "TypeItem")) {
			typeItems.add(new TypeItem(text(t, "typeName"), text(t, "typeValue")));
		}
		for (Element s : children(root, "SortItem")) {
			sortItems.add(new SortItem(text(s, "sortName"), text(s, "sortValue")));
		}
	}

	/** 只读取配置文件的更新日期 */
	public void parseDate(String filePath) throws Exception {
		readDate(load(filePath));
	}

	/** 把今天作为更新日期写入刚下载的配置文档（替换服务器给的日期） */
	public void writeDate(Document doc) {
		Element root = doc.getDocumentElement();
		// Removes every existing date element, not just the first, so exactly one is left
		// afterwards.
		for (Element old : children(root, DATE_TAG)) {
			root.removeChild(old);
		}
		// updateDate keeps the full current time, while the document keeps only the day.
		updateDate = new Date();
		Element date = doc.createElement(DATE_TAG);
		date.setTextContent(new SimpleDateFormat(DATE_FORMAT, Locale.US).format(updateDate));
		// If root has no children, the first child is null and insertBefore appends, so an empty
		// root also works.
		root.insertBefore(date, root.getFirstChild());
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	/**
	 * These getters return the live lists. A later parse clears and refills the same objects, and
	 * a caller holding one sees that happen.
	 */
	public List<VideoType> getVideoTypes() {
		return videoTypes;
	}

	public List<TypeItem> getTypeItems() {
		return typeItems;
	}

	public List<SortItem> getSortItems() {
		return sortItems;
	}

	private void readDate(Element root) {
		// Cleared first, so a missing or bad date gives null instead of the date from an earlier
		// parse.
		updateDate = null;
		try {
			// Example: 2012-05-01 parses to midnight of that day in the device's time zone. A
			// missing tag gives an empty string, which throws ParseException, so the date stays
			// null.
			updateDate = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text(root, DATE_TAG));
		} catch (Exception e) {
			// 没有或无法识别的日期：视为需要重新下载
		}
	}

	private static Element load(String filePath) throws Exception {
		// The default factory is not namespace-aware, so a prefixed tag such as a:VideoType does
		// not match the plain name.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		return factory.newDocumentBuilder().parse(new File(filePath)).getDocumentElement();
	}

	/** parent下名为tag的直接子元素 */
	private static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			// The node-type check skips the text and comment nodes between elements.
			if (n.getNodeType() == Node.ELEMENT_NODE && tag.equals(n.getNodeName())) {
				list.add((Element) n);
			}
		}
		return list;
	}

	/** parent下第一个名为tag的直接子元素的文本，没有时为"" */
	private static String text(Element parent, String tag) {
		List<Element> list = children(parent, tag);
		// getTextContent joins all descendant text before trimming, so <name> 电影 </name> gives 电影.
		return list.isEmpty() ? "" : list.get(0).getTextContent().trim();
	}

	/** 影片类型，state为"0"时仅VIP可见 */
	public static class VideoType {
		private String name, value, state;
		/**
		 * parse fills this through the field; the getter returns the same live list.
		 */
		private List<CatByType> catByTypes = new ArrayList<CatByType>();

		VideoType(String name, String value, String state) {
			this.name = name;
			this.value = value;
			this.state = state;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

		public String getState() {
			return state;
		}

		public List<CatByType> getCatByTypes() {
			return catByTypes;
		}
	}

	/** 某类型下的一组分类条件（如地区），state为"0"时仅VIP可见 */
	public static class CatByType {
		private String name, value, state;
		private List<CatItem> catItems = new ArrayList<CatItem>();

		CatByType(String name, String value, String state) {
			this.name = name;
			this.value = value;
			this.state = state;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}

		public String getState() {
			return state;
		}

		public List<CatItem> getCatItems() {
			return catItems;
		}
	}

	/** 分类条件中的一项（如大陆） */
	public static class CatItem {
		private String catName, catValue;

		CatItem(String catName, String catValue) {
			this.catName = catName;
			this.catValue = catValue;
		}

		public String getCatName() {
			return catName;
		}

		public String getCatValue() {
			return catValue;
		}
	}

	/** 列表类型（如最新、最热） */
	public static class TypeItem {
		private String typeName, typeValue;

		TypeItem(String typeName, String typeValue) {
			this.typeName = typeName;
			this.typeValue = typeValue;
		}

		public String getTypeName() {
			return typeName;
		}

		public String getTypeValue() {
			return typeValue;
		}
	}

	/** 排序方式 */
	public static class SortItem {
		private String sortName, sortValue;

		SortItem(String sortName, String sortValue) {
			this.sortName = sortName;
			this.sortValue = sortValue;
		}

		public String getSortName() {
			return sortName;
		}

		public String getSortValue() {
			return sortValue;
		}
	}
}
