/*
 * Reads query parameters out of a link and builds a URLItem from links that carry an action
 * parameter. getURLItem calls getValueFromUrl once per field, which takes the text after the first
 * '?' and hands its '&'-split pairs to getValueFromArray.
 */
package com.nd.android.player.util;

import java.net.URLDecoder;

import com.nd.android.player.bean.ItemType;
import com.nd.android.player.bean.URLItem;

/**
 * 网页链接的解析：取参数，把带action参数的链接转成URLItem
 */
public class URLControlUtil {

	/**
	 * 带action参数的链接转成URLItem，参数名：action、id、name、size、url、cname、albumId、fileorders、type、topicid、sn；
	 * 没有action参数时返回null
	 */
	public static URLItem getURLItem(String url, ItemType type) {
		String action = getValueFromUrl(url, "action");
		if (action == null) {
			return null;
		}
		URLItem item = new URLItem(type);
		item.setAction(action);
		// Fields other than size and topicid are set even when absent, that is to null; size and
		// topicid keep whatever URLItem already holds.
		item.setId(getValueFromUrl(url, "id"));
		item.setName(getValueFromUrl(url, "name"));
		String size = getValueFromUrl(url, "size");
		if (size != null) {
			item.setSize(size);
		}
		item.setUrl(getValueFromUrl(url, "url"));
		item.setCname(getValueFromUrl(url, "cname"));
		item.setAlbumId(getValueFromUrl(url, "albumId"));
		item.setFileorders(getValueFromUrl(url, "fileorders"));
		item.setType(getValueFromUrl(url, "type"));
		String topicid = getValueFromUrl(url, "topicid");
		if (topicid != null) {
			item.setTopicid(topicid);
		}
		item.setSn(getValueFromUrl(url, "sn"));
		return item;
	}

	/** 链接中参数key的值（已URL解码，参数名不分大小写）；没有时返回null */
	public static String getValueFromUrl(String url, String key) {
		if (url == null) {
			return null;
		}
		// Without a '?', q is -1, so the whole link is scanned as pairs.
		int q = url.indexOf('?');
		return getValueFromArray(url.substring(q + 1).split("&"), key);
	}

	/** 在"k=v"数组中找key的值（已URL解码，参数名不分大小写）；没有时返回null */
	public static String getValueFromArray(String[] pairs, String key) {
		for (String pair : pairs) {
			int eq = pair.indexOf('=');
			// eq > 0 skips pairs with no '=' or with an empty name, and the first matching pair
			// wins, e.g. "a=1&A=2" gives "1" for key a.
			if (eq > 0 && pair.substring(0, eq).equalsIgnoreCase(key)) {
				try {
					return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				} catch (Exception e) {
					return pair.substring(eq + 1);
				}
			}
		}
		return null;
	}
}
