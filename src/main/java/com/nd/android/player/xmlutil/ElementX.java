/*
 * Builds an element tree from an XML string in one left-to-right pass, keeping a stack whose top
 * element receives text and new children, with an unnamed document element at the bottom. Text
 * between tags goes through decode, CDATA sections are copied as written, and comments,
 * declarations and processing instructions are skipped. Attributes are dropped, keeping only the
 * tag name. Each parse builds its own tree, which the getters then walk.
 */
package com.nd.android.player.xmlutil;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 简单的XML元素树。parse返回根元素，
 * 例如 &lt;root&gt;&lt;code&gt;0&lt;/code&gt;&lt;result&gt;&lt;data&gt;…&lt;/data&gt;&lt;/result&gt;&lt;/root&gt; 取 parse(xml, null).getChild("result").getChild("data")。
 * tagModes中值为DTD_CDATA的标签，其内容按原样作为文本（可含未转义的&amp;、&lt;），不再解析。
 */
public class ElementX {

	/** 标签内容为纯文本 */
	public static final Object DTD_CDATA = "CDATA";

	private String name;
	private StringBuilder text = new StringBuilder();
	private Vector children = new Vector();

	private ElementX(String name) {
		this.name = name;
	}

	/** 第一个名为name的子元素，没有时为null */
	public ElementX getChild(String name) {
		for (Object o : children) {
			if (((ElementX) o).name.equals(name)) {
				return (ElementX) o;
			}
		}
		return null;
	}

	/** 子元素（ElementX） */
	public Vector getChildren() {
		return children;
	}

	/** 子元素name的文本（去掉首尾空白），没有该子元素时为def */
	public String getChildText(String name, String def) {
		ElementX child = getChild(name);
		return child == null ? def : child.text.toString().trim();
	}

	public static ElementX parse(String xml, Hashtable tagModes) {
		ElementX doc = new ElementX("");
		Vector<ElementX> stack = new Vector<ElementX>();
		stack.add(doc);
		int i = 0, len = xml.length();
		while (i < len) {
			ElementX cur = stack.lastElement();
			int lt = xml.indexOf('<', i);
			if (lt < 0) {
				lt = len;
			}
			cur.text.append(decode(xml.substring(i, lt)));
			if (lt >= len) {
				break;
			}
			if (xml.startsWith("<![CDATA[", lt)) {
				int end = xml.indexOf("]]>", lt);
				cur.text.append(xml, lt + 9, end);
				i = end + 3;
			} else if (xml.startsWith("<!--", lt)) {
				i = xml.indexOf("-->", lt) + 3;
			} else if (xml.startsWith("<?", lt) || xml.startsWith("<!", lt)) {
				i = xml.indexOf('>', lt) + 1;
			} else if (xml.startsWith("</", lt)) {
				i = xml.indexOf('>', lt) + 1;
				// The document element is never popped, so a surplus closing tag cannot empty the
				// stack. The closing tag's name is not compared with the open element's.
				if (stack.size() > 1) {
					stack.remove(stack.size() - 1);
				}
			} else {
				int gt = xml.indexOf('>', lt);
				// A self-closing tag such as <br/> has '/' just before '>': it becomes a child but
				// is not pushed, so the text after it goes to its parent.
				boolean empty = xml.charAt(gt - 1) == '/';
				String tag = xml.substring(lt + 1, empty ? gt - 1 : gt).trim();
				// Cutting at the first space drops attributes: <item id="3"> gives the name item.
				int sp = tag.indexOf(' ');
				ElementX e = new ElementX(sp > 0 ? tag.substring(0, sp) : tag);
				cur.children.add(e);
				i = gt + 1;
				if (empty) {
					continue;
				}
				// The comparison is by identity, so the map must hold the DTD_CDATA object itself.
				// The body up to the next "</name" is stored raw and the element is never pushed,
				// so tags inside it stay text.
				if (tagModes != null && tagModes.get(e.name) == DTD_CDATA) {
					int end = xml.indexOf("</" + e.name, i);
					String raw = xml.substring(i, end).trim();
					if (raw.startsWith("<![CDATA[") && raw.endsWith("]]>")) {
						raw = raw.substring(9, raw.length() - 3);
					}
					e.text.append(raw);
					i = xml.indexOf('>', end) + 1;
				} else {
					stack.add(e);
				}
			}
		}
		// Returns the first top-level element. For input with no element, such as plain text, it
		// returns the unnamed document element, which holds that text.
		return doc.children.isEmpty() ? doc : (ElementX) doc.children.get(0);
	}

	private static String decode(String s) {
		if (s.indexOf('&') < 0) {
			return s;
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			// An '&' with no later ';' is copied as is. &#x41; and &#65; both give 'A', and an
			// unknown name such as &nbsp; is kept as written.
			int semi = c == '&' ? s.indexOf(';', i) : -1;
			if (semi < 0) {
				sb.append(c);
				i++;
				continue;
			}
			String ent = s.substring(i + 1, semi);
			if (ent.equals("amp")) sb.append('&');
			else if (ent.equals("lt")) sb.append('<');
			else if (ent.equals("gt")) sb.append('>');
			else if (ent.equals("quot")) sb.append('"');
			else if (ent.equals("apos")) sb.append('\'');
			else if (ent.startsWith("#x")) sb.append((char) Integer.parseInt(ent.substring(2), 16));
			else if (ent.startsWith("#")) sb.append((char) Integer.parseInt(ent.substring(1)));
			else sb.append(s, i, semi + 1);
			i = semi + 1;
		}
		return sb.toString();
	}
}
