/*
 * Network and URL helpers. They read a URL as a bitmap, text or XML Document, POST a string or
 * form fields and read the reply, serialise a DOM node back to XML text for logging, and edit
 * query strings held in a StringBuffer. GET-style reads go through getURLConnectionByNet, which
 * logs the URL under the caller's class name, or TAG without a context, before opening the
 * connection. downloadBitmap, sendRequest, the string POST and getPostDataDocument catch every
 * exception and return null; the form POST returns "", while getDocumentFromURL and the stream
 * getters let exceptions propagate. The query helpers match a key only when it follows '?' or '&'
 * and is followed by '='.
 */
package com.nd.android.player.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HttpRemoteRequest {
	private static final String UTF8_ENCODING = "utf-8";
	private static final String TAG = "HttpRemoteRequest";

	/**
	 * 打开网络URLConnection
	 * 
	 * @param context
	 * @param url
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static URLConnection getURLConnectionByNet(Context context, String url) throws MalformedURLException,
			IOException {
		// The context only picks the log tag and may be null; openConnection does not connect yet,
		// so callers can still set timeouts.
		if (context != null && context.getClass() != null) {
			LogUtil.w(context.getClass().getSimpleName(), url);
		} else {
			LogUtil.w(TAG, url);
		}
		return new URL(url).openConnection();
	}

	public static Bitmap downloadBitmap(Context context, String url) {
		InputStream in = null;
		Bitmap bitmap = null;
		try {
			URLConnection urlConnection = getURLConnectionByNet(context, url);
			// Only a 10 s connect timeout is set; any failure returns null, and the stream is
			// closed in finally on every path.
			urlConnection.setConnectTimeout(10 * 1000);
			InputStream inputStream = urlConnection.getInputStream();
			in = inputStream;
			inputStream.available();
			urlConnection.getContent();
			// decodeStream returns null for bytes it cannot decode as an image, so null can also
			// follow a completed download.
			bitmap = BitmapFactory.decodeStream(inputStream);
		} catch (Exception e) {
			System.out.println(e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * 读取URL，写入文本到字符串
	 * 
	 * @param context
	 * @param url
	 * @return
	 */
	public static String sendRequest(Context context, String url) {
		BufferedReader in = null;
		StringBuffer buf = new StringBuffer();
		try {
			URLConnection urlConnection = getURLConnectionByNet(context, url);
			urlConnection.setConnectTimeout(10 * 1000);
			InputStream inputStream = urlConnection.getInputStream();
			inputStream.available();
			urlConnection.getContent();
			in = new BufferedReader(new InputStreamReader(inputStream));
			String str = null;

			// The reader uses the platform default charset, and readLine strips line terminators,
			// so lines are joined with no separator: "a\nb" comes back as "ab".
			while ((str = in.readLine()) != null) {
				buf.append(str);
			}
			if (context != null && context.getClass() != null) {
				LogUtil.w(context.getClass().getSimpleName(), buf.toString());
			} else {
				LogUtil.w(TAG, buf.toString());
			}
		} catch (Exception e) {
			LogUtil.w(TAG, e.toString());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return buf.toString();
	}

	/**
	 * 提交数据，并接收返回文本
	 * 
	 * @param context
	 * @param url
	 * @param postData
	 * @return
	 */
	public static String sendPostData(Context context, String url, String postData) {
		URLConnection connection = null;
		OutputStream out = null;
		BufferedReader in = null;
		String str = null;
		StringBuffer buf = null;
		try {
			if (context != null && context.getClass() != null) {
				LogUtil.d(context.getClass().getSimpleName(), "url:  " + url + "\npostData:  " + postData);
			} else {
				LogUtil.d(TAG, "url:" + url + "\n postData:" + postData);
			}
			// The cast requires an http or https URL; another scheme throws ClassCastException,
			// which the catch turns into null.
			connection = new URL(url).openConnection();
			HttpURLConnection httpUrlConnection = (HttpURLConnection) connection;

			httpUrlConnection.setRequestMethod("POST");
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setDoInput(true);

			out = httpUrlConnection.getOutputStream();

			// The body is written in the platform default charset; the writer is only flushed, and
			// the output stream is closed in finally.
			OutputStreamWriter wr = new OutputStreamWriter(out);
			wr.write(postData);
			wr.flush();

			in = new BufferedReader(new InputStreamReader(httpUrlConnection.getInputStream(), UTF8_ENCODING), 8 * 1024);
			buf = new StringBuffer();
			while ((str = in.readLine()) != null) {
				// "&amp;" is replaced first so it yields one "%26" rather than "%26amp;":
				// "a&amp;b&c" becomes "a%26b%26c".
				str = str.replaceAll("&amp;", "%26").replaceAll("&", "%26");
				buf.append(str);
			}
			if (context != null && context.getClass() != null) {
				LogUtil.d(context.getClass().getSimpleName(), buf.toString());
			} else {
				LogUtil.d(TAG, buf.toString());
			}
			return buf == null ? null : buf.toString();
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return null;
		} finally {
			try {
				out.close();
				if (in != null)
					in.close();
				if (connection != null)
					((HttpURLConnection) connection).disconnect();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
	}

	/**
	 * 提交数据，并接收返回文本
	 * 
	 * @param context
	 * @param url
	 * @param params
	 * @return
	 */
	public static String sendPostData(Context context, String url, List<NameValuePair> params) {
		HttpResponse httpResponse;
		String result = "";
		try {
			HttpPost request = new HttpPost(url);
			request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

			DefaultHttpClient client = new DefaultHttpClient();
			httpResponse = client.execute(request);

			// Only status 200 reads the body; any other status or an exception leaves result as
			// "", never null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				result = EntityUtils.toString(httpResponse.getEntity());
				LogUtil.d(TAG, result);
			}
		} catch (Exception e) {
			LogUtil.d(TAG, "sendPostData  nameValue error");
		}
		return result;
	}

	/**
	 * 提交数据，并接收结果返回一个Document
	 * 
	 * @param context
	 * @param url
	 * @param postData
	 * @return
	 */
	public static Document getPostDataDocument(Context context, String url, String postData) {
		URLConnection connection = null;
		OutputStream out = null;
		Document result = null;
		try {
			if (context != null && context.getClass() != null) {
				LogUtil.d(context.getClass().getSimpleName(), "url:  " + url + "\npostData:  " + postData);
			} else {
				LogUtil.d(TAG, "url:" + url + "\n postData:" + postData);
			}
			connection = new URL(url).openConnection();
			HttpURLConnection httpUrlConnection = (HttpURLConnection) connection;

			httpUrlConnection.setRequestMethod("POST");
			httpUrlConnection.setDoOutput(true);
			httpUrlConnection.setDoInput(true);

			out = httpUrlConnection.getOutputStream();
			OutputStreamWriter wr = new OutputStreamWriter(out);
			wr.write(postData);
			wr.flush();

			// 处理返回数据
			InputStream inputStream = httpUrlConnection.getInputStream();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			String outString = null;
			InputSource inputSource = new InputSource(inputStream);
			// The parser reads the response stream itself, so the XML declaration decides the
			// encoding; the Document is serialised only for the debug log.
			result = builder.parse(inputSource);
			outString = getStringFromNode(result.getDocumentElement());

			if (context != null && context.getClass() != null) {
				LogUtil.d(context.getClass().getSimpleName(), outString);
			} else {
				LogUtil.d(TAG, outString);
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return null;
		} finally {
			try {
				out.close();
				if (connection != null)
					((HttpURLConnection) connection).disconnect();
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
		}
		return result;
	}

	/**
	 * 读取网络的Url到一个Document
	 * 
	 * @param context
	 * @param url
	 * @return
	 * @throws IOException
	 * @throws ParserConfigurationException
	 * @throws FactoryConfigurationError
	 * @throws SAXException
	 */
	public static Document getDocumentFromURL(Context context, String url) throws IOException,
			ParserConfigurationException, FactoryConfigurationError, SAXException {
		// The stream is closed in finally even when parsing throws; parser and I/O exceptions
		// reach the caller.
		InputStream ism = getInputStreamFromURL(context, url);
		if (ism == null)
			return null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		InputSource inputSource = new InputSource(ism);
		Document doc;
		try {
			doc = builder.parse(inputSource);
		} finally {
			ism.close();
		}

		String out = getStringFromNode(doc.getDocumentElement());
		if (context != null && context.getClass() != null) {
			LogUtil.w(context.getClass().getSimpleName(), out);
		} else {
			LogUtil.w(TAG, out);
		}
		return doc;
	}

	/**
	 * 读取网络的Url到InputStream
	 * 
	 * @param context
	 * @param url
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static InputStream getInputStreamFromURL(Context context, String url) throws MalformedURLException,
			IOException {
		return getInputStreamFromURL(context, url, 10000L);
	}

	/**
	 * 读取网络以InputStream方式的读取
	 * 
	 * @param context
	 * @param url
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	public static InputStream getInputStreamFromURL(Context context, String url, long timeOut)
			throws MalformedURLException, IOException {
		URLConnection connection = getURLConnectionByNet(context, url);
		// timeOut is in milliseconds and is narrowed to int; it sets only the connect timeout.
		connection.setConnectTimeout((int) timeOut);

		return connection.getInputStream();
	}

	/**
	 * 读取节点文本
	 * 
	 * @param node
	 * @return
	 * @throws IOException
	 */
	public static String getStringFromNode(Node node) throws IOException {
		StringBuilder result = new StringBuilder();
		// Text nodes are copied unescaped, CDATA is rewrapped, the document node gives an XML
		// declaration plus its children with no closing tag, and any other node gives a start tag
		// with attributes, its children and an end tag: <a x="1">hi</a> comes back as <a
		// x="1">hi</a>.
		if (node.getNodeType() == Node.TEXT_NODE) {
			result.append(node.getNodeValue());
		} else {
			if (node.getNodeType() == Node.CDATA_SECTION_NODE) {
				result.append(addDTDValidation(node.getNodeValue()));
			} else {
				if (node.getNodeType() == Node.DOCUMENT_NODE) {
					result.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				} else {
					result.append("<" + node.getNodeName());
					NamedNodeMap attrs = node.getAttributes();
					if (attrs != null && attrs.getLength() > 0) {
						for (int i = 0; i < attrs.getLength(); i++) {
							Node attr = attrs.item(i);
							result.append(" " + attr.getNodeName() + "=\"" + attr.getNodeValue() + "\"");
						}
					}
					result.append(">");
				}
				NodeList list = node.getChildNodes();
				for (int i = 0, n = list.getLength(); i < n; i++) {
					Node e = list.item(i);
					result.append(getStringFromNode(e));
				}
				if (node.getNodeType() != Node.DOCUMENT_NODE) {
					result.append("</").append(node.getNodeName()).append(">");
				}
			}
		}
		return result.toString();
	}

	/**
	 * null gives null and "" gives "", so an empty CDATA node adds no empty section.
	 */
	public static String addDTDValidation(String string) {
		if (string == null) {
			return null;
		} else if (string.equals("")) {
			return "";
		}
		return "<![CDATA[" + string + "]]>";
	}

	/**
	 * 添加属性
	 * 
	 * @param sb
	 * @param key
	 * @param values
	 */
	public static void appendAttrValue(StringBuffer sb, String key, String... values) {
		if (sb.indexOf("?" + key + "=") != -1 || sb.indexOf("&" + key + "=") != -1)
			return;

		for (String value : values) {
			if (sb.indexOf("?") == -1)
				sb.append("?");
			else
				sb.append("&");
			sb.append(key);
			sb.append("=");
			sb.append(value);
		}
	}

	/**
	 * 修改属性的第一个值
	 * 
	 * @param sb
	 * @param key
	 * @param value
	 */
	public static void replaceAttrValue(StringBuffer sb, String key, String value) {
		int pos = sb.indexOf("?" + key + "=");
		if (pos == -1) {
			pos = sb.indexOf("&" + key + "=");
			if (pos == -1) {
				if (sb.indexOf("?") == -1)
					sb.append("?");
				else
					sb.append("&");
				sb.append(key);
				sb.append("=");
				sb.append(value);
				return;
			}
		}

		// startPos is the key's '=' and endPos the next '&', so only the first value changes:
		// "u?a=1&b=2", key "a", value "9" gives pos 1, startPos 3, endPos 5 and "u?a=9&b=2". For
		// the last parameter the end is one past the length, which StringBuffer.replace clamps.
		int startPos = sb.indexOf("=", (pos + 1));
		int endPos = sb.indexOf("&", (pos + 1));
		if (endPos != -1)
			sb.replace(startPos + 1, endPos, value);
		else
			sb.replace(startPos + 1, sb.length() + 1, value);
	}

	/**
	 * 修改属性的所有值，如果不存在属性也会添加
	 * 
	 * @param sb
	 * @param key
	 * @param values
	 */
	public static void appendOrReplaceAttrValue(StringBuffer sb, String key, String... values) {
		// Removes only the first pair for the key, then appends every value. A middle pair leaves
		// with its trailing '&': "u?a=1&b=2" becomes "u?b=2", then "u?b=2&a=9". A final pair
		// leaves with its separator: "u?a=1" becomes "u", then "u?a=9".
		if (sb.indexOf("?" + key + "=") != -1) {
			String name = "?" + key + "=";
			int idx = sb.indexOf(name);
			int lastIdx = sb.indexOf("&", name.length() + idx);
			if (lastIdx != -1)
				sb.delete(idx + 1, lastIdx + 1);
			else
				sb.delete(idx, sb.length());
		} else if (sb.indexOf("&" + key + "=") != -1) {
			String name = "&" + key + "=";
			int idx = sb.indexOf(name);
			int lastIdx = sb.indexOf("&", name.length() + idx);
			if (lastIdx != -1)
				sb.delete(idx + 1, lastIdx + 1);
			else
				sb.delete(idx, sb.length());
		}

		for (String value : values) {
			if (sb.indexOf("?") == -1)
				sb.append("?");
			else
				sb.append("&");
			sb.append(key);
			sb.append("=");
			sb.append(value);
		}
	}

	/**
	 * 获取地址的域名路径，不包括参数
	 * 
	 * @param url
	 * @return
	 */
	public static String getHostFromUrl(String url) {
		int startIdx = url.indexOf("?");
		return startIdx >= 0 ? url.substring(0, startIdx) : url;
	}

	/**
	 * 获取属性列表
	 * 
	 * @param url
	 * @return
	 */
	public static HashMap<String, String> getAttrMap(String url) {
		HashMap<String, String> map = new HashMap<String, String>();

		int startIdx = url.indexOf("?");
		if (startIdx >= 0) {
			// Parts without '=' are skipped, values are not URL-decoded, and a repeated key keeps
			// its last value: "u?a=1&b&a=2" gives {a=2}.
			String[] attrArray = url.substring(startIdx + 1).split("&");
			for (String attr : attrArray) {
				int equalIdx = attr.indexOf("=");
				if (equalIdx >= 0) {
					String key = attr.substring(0, equalIdx);
					String value = attr.substring(equalIdx + 1);
					map.put(key, value);
				}
			}
		}
		return map;
	}

	/**
	 * 获取地址上的应用类型（app参数的第一位数字，7转换为1），获取不了为－1
	 * 
	 * @param url
	 * @return
	 */
	public static int getTypeByUrl(String url) {
		// The first "app=" matches even inside a longer name, and only the one character after it
		// is read, so "x?app=73" gives 1 and "x?app=2" gives 2; a non-digit such as '-' makes
		// parseInt throw, giving -1.
		int idx = url.indexOf("app=");
		if (idx == -1 || idx + 4 >= url.length()) {
			return -1;
		} else {
			String type = url.substring(idx + 4, idx + 5);
			try {
				int appType = Integer.parseInt(type);
				appType = appType == 7 ? 1 : appType;
				return appType;
			} catch (Exception e) {
				return -1;
			}
		}
	}
}
