/*
 * Static helpers for a media player client. They choose a view background from a skin folder or a
 * packaged resource, and convert text to and from upper-case hex of its GBK bytes. They also turn
 * XML documents into lists of config, widget and video beans, and add the client's mt, ver and
 * sessionid query parameters to a URL. Each file-based loader clears the caller's list, parses the
 * file with a DOM builder and passes the Document to its same-named overload, which appends one
 * bean per matching element. Query parameters go through HttpRemoteRequest.appendAttrValue, so
 * keys already in the URL keep their values.
 */
package com.nd.android.player.util;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.SystemConst;
import com.nd.android.player.bean.MainConfigBean;
import com.nd.android.player.bean.MainVideoInfo;
import com.nd.android.player.bean.WidgetBean;
import com.nd.android.player.sessionmanage.SessionManage;
import com.nd.android.player.xmlutil.XMLParse;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AppUtil {

	/**
	 * The packaged resource resid is used when no skin is named, or when SKIN_PATH + skinName +
	 * "/" + res cannot be decoded into a Drawable; otherwise the skin file wins.
	 */
	public static void setBackgroundResource(View view, int resid, String skinName, String res) {
		if (skinName == null || "".equals(skinName)) {
			view.setBackgroundResource(resid);
			return;
		}
		Drawable drawable = Drawable.createFromPath(SystemConst.SKIN_PATH + skinName + "/" + res);
		if (drawable == null) {
			view.setBackgroundResource(resid);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	// Convert byte to Hex
	public static String toHexString(byte b) {
		// Masking each nibble with 0x0F removes sign extension: for b = -1, (b >> 4) is -1 but &
		// 0x0F gives 15, so the result is "ff", always two lowercase digits.
		String s = Integer.toHexString((b >> 4) & 0x0F) + Integer.toHexString(b & 0x0F);
		return s;
	}

	// convert byte array to hex
	public static String toHexString(byte[] by) {
		// Each byte adds two digits, so the result has 2 * by.length characters, upper-cased at
		// the end; an empty array gives "".
		String s = "";
		for (int i = 0; i < by.length; i++) {
			s += toHexString(by[i]);
		}
		return s.toUpperCase();
	}

	/** Encode the text as upper-case hex of its GBK bytes */
	public static String chineseToMsg(String msgContent) throws UnsupportedEncodingException {
		// The output is the input format of msgToChinese; the hex is also printed to standard
		// output.
		byte[] result = msgContent.getBytes("gbk");
		String msg = toHexString(result);
		System.out.println(msg);
		return msg;
	}

	/** Decode hex of GBK bytes back to text */
	public static String msgToChinese(String msgContent) throws UnsupportedEncodingException {
		// Reads two hex digits per byte, so an odd-length input drops its last digit; each digit
		// is parsed alone with radix 16 (0 to 15, so Byte.valueOf cannot overflow), and a non-hex
		// character throws NumberFormatException.
		byte[] result = new byte[msgContent.length() / 2];
		for (int i = 0; i < msgContent.length() / 2; i++) {
			byte by1, by2;
			by1 = Byte.valueOf(msgContent.substring(i * 2, i * 2 + 1), 16);
			by2 = Byte.valueOf(msgContent.substring(i * 2 + 1, i * 2 + 2), 16);
			// Rejoins the pair as high and low nibble: "C4" gives 12 << 4 | 4 = 196, stored as the
			// byte -60.
			byte by = (byte) ((by1 & 0x0f) << 4 | (by2 & 0x0f));
			result[i] = by;
		}
		String ss = new String(result, "gbk");
		return ss;
	}

	/**
	 * Appends to the list without clearing it and returns what XMLParse.getDataFormTag reads for
	 * "title" on the whole document; a null document adds nothing and returns null.
	 */
	public static String getMainConfigList(List<MainConfigBean> list, Document mDoc) {
		if (mDoc != null) {
			NodeList sections = mDoc.getElementsByTagName("Item");
			for (int i = 0; i < sections.getLength(); i++) {
				MainConfigBean bean = new MainConfigBean();
				Element s1 = (Element) sections.item(i);
				bean.setId(XMLParse.getDataFormTag(s1, "id", "-1"));
				bean.setName(XMLParse.getDataFormTag(s1, "title", "熊猫出品"));
				bean.setCode(XMLParse.getDataFormTag(s1, "titlecode", "Panda"));
				// unVipView is true only when commentshow reads exactly "0"; the fallback argument
				// "1" makes it false.
				bean.setUnVipView("0".equals(XMLParse.getDataFormTag(s1, "commentshow", "1")));
				list.add(bean);
			}
			return XMLParse.getDataFormTag(mDoc, "title", null);
		}
		return null;
	}

	/**
	 * The list is cleared only when the file exists, before parsing; a parse failure is printed
	 * and swallowed, so null comes back as for a missing file and the list may stay empty.
	 */
	public static String getMainConfigList(List<MainConfigBean> list, File mFile) {
		String tempUpdateTime = null;
		try {
			if (mFile.exists()) {
				list.clear();
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document mDoc = builder.parse(mFile);
				tempUpdateTime = getMainConfigList(list, mDoc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempUpdateTime;
	}

	/**
	 * Adds the text of every HotKey element in document order, duplicates included; a null
	 * document adds nothing.
	 */
	public static void getWidgetSearchKeyInfo(List<String> list, Document mDoc) {
		if (mDoc != null) {
			NodeList sections = mDoc.getElementsByTagName("HotKey");
			for (int i = 0; i < sections.getLength(); i++) {
				String hotWord = XMLParse.getNodeTextContent(sections.item(i));
				list.add(hotWord);
			}
		}
	}

	/**
	 * Reads capitalised tags such as Name and Introduction, keeps Score as text and returns
	 * nothing, unlike getGalleryInfo.
	 */
	public static void getWidgetInfo(List<WidgetBean> list, Document mDoc) {
		if (mDoc != null) {
			NodeList sections = mDoc.getElementsByTagName("videoItem");
			for (int i = 0; i < sections.getLength(); i++) {
				WidgetBean bean = new WidgetBean();
				Element s1 = (Element) sections.item(i);
				bean.setId(XMLParse.getDataFormTag(s1, "id", "-1"));
				bean.setName(XMLParse.getDataFormTag(s1, "Name", "[未知]"));
				bean.setPictureUrl(XMLParse.getDataFormTag(s1, "s_PictureUrl", ""));
				bean.setIntroduction(XMLParse.getDataFormTag(s1, "Introduction", ""));
				bean.setScore(XMLParse.getDataFormTag(s1, "Score", "0"));
				bean.setDownloadCount(XMLParse.getDataFormTag(s1, "DownloadCount", ""));
				list.add(bean);
			}
		}
	}

	/**
	 * Appends one MainVideoInfo per videoItem and returns the document-level "title" value, or
	 * null for a null document.
	 */
	public static String getGalleryInfo(List<MainVideoInfo> list, Document mDoc) {
		if (mDoc != null) {
			NodeList sections = mDoc.getElementsByTagName("videoItem");
			for (int i = 0; i < sections.getLength(); i++) {
				MainVideoInfo attList = new MainVideoInfo();
				Element s1 = (Element) sections.item(i);
				attList.setId(XMLParse.getDataFormTag(s1, "id", "-1"));
				attList.setName(XMLParse.getDataFormTag(s1, "name", "[未知]"));
				attList.setCover(XMLParse.getDataFormTag(s1, "s_PictureUrl", ""));
				// sendPostData rewrites every "&" in a response line to "%26", so this restores
				// the separators in URLs that came through it.
				attList.setUrl(XMLParse.getDataFormTag(s1, "url", "").replaceAll("%26", "&"));
				// fileCount, fileUploadCount and price are parsed as numbers; non-numeric text
				// throws NumberFormatException out of this overload, which the File overload
				// catches.
				attList.setFileCount(Integer.valueOf(XMLParse.getDataFormTag(s1, "fileCount", "0")));
				attList.setFileUploadNum(Integer.valueOf(XMLParse.getDataFormTag(s1, "fileUploadCount", "0")));
				attList.setUpdateDate(XMLParse.getDataFormTag(s1, "updateDate", ""));
				attList.setVip(Boolean.parseBoolean(XMLParse.getDataFormTag(s1, "isVip", "false")));
				attList.setStatus(XMLParse.getDataFormTag(s1, "status", ""));
				attList.setScore(XMLParse.getDataFormTag(s1, "score", "0"));
				attList.setPrice(Float.valueOf(XMLParse.getDataFormTag(s1, "price", "0")));
				list.add(attList);
			}
			return XMLParse.getDataFormTag(mDoc, "title", null);
		}
		return null;
	}

	/**
	 * Same pattern as the config loader: a failure midway returns null but leaves the beans
	 * already added in the list.
	 */
	public static String getGalleryInfo(List<MainVideoInfo> list, File mFile) {
		String tempUpdateTime = null;
		try {
			if (mFile.exists()) {
				list.clear();
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document mDoc = builder.parse(mFile);
				tempUpdateTime = getGalleryInfo(list, mDoc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempUpdateTime;
	}

	public static String getWebUrl(String url) {
		StringBuffer buf = new StringBuffer(url);

		HttpRemoteRequest.appendAttrValue(buf, "mt", "4");
		HttpRemoteRequest.appendAttrValue(buf, "ver", PlayerApplication.versionName);

		String sessionId = SessionManage.getSessionId();
		if (sessionId != null)
			HttpRemoteRequest.appendAttrValue(buf, "sessionid", sessionId);

		return buf.toString();
	}

	/**
	 * Adds the same parameters as the String overload, in place in the caller's buffer.
	 */
	public static void getWebUrl(StringBuffer buf) {
		HttpRemoteRequest.appendAttrValue(buf, "mt", "4");
		HttpRemoteRequest.appendAttrValue(buf, "ver", PlayerApplication.versionName);

		String sessionId = SessionManage.getSessionId();
		if (sessionId != null)
			HttpRemoteRequest.appendAttrValue(buf, "sessionid", sessionId);
	}
}
