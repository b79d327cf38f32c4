/*
 * Pulls one tag's text either from a parsed DOM Document or by plain substring search in raw XML,
 * returning an empty string for any miss.
 */
package com.nd.android.player.util;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * 从XML文档或XML文本中取标签的值，取不到时返回""
 */
public class DocumentHelper {

	/** 文档中第一个tag元素的文本 */
	public static String getValByTagName(Document doc, String tag) {
		if (doc == null) {
			return "";
		}
		NodeList list = doc.getElementsByTagName(tag);
		if (list.getLength() == 0) {
			return "";
		}
		// getTextContent joins the text of all nested nodes, and the result is then trimmed.
		return list.item(0).getTextContent().trim();
	}

	/** 在XML文本中找第一个<tag>…</tag>，去掉CDATA包装 */
	public static String getXMLValueByTag(String xml, String tag) {
		if (xml == null) {
			return "";
		}
		// Matches only the bare tag with no attributes or spaces, and stops at the first closing
		// tag after it.
		String open = "<" + tag + ">";
		int start = xml.indexOf(open);
		if (start < 0) {
			return "";
		}
		start += open.length();
		int end = xml.indexOf("</" + tag + ">", start);
		if (end < 0) {
			return "";
		}
		String value = xml.substring(start, end).trim();
		if (value.startsWith("<![CDATA[") && value.endsWith("]]>")) {
			// 9 and 3 are the lengths of the CDATA open and close marks; the inner text is not
			// trimmed again, e.g. <code><![CDATA[ 0 ]]></code> gives " 0 ".
			value = value.substring(9, value.length() - 3);
		}
		return value;
	}
}
