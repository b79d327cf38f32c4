/*
 * Converts between strings and UTF-8 bytes with a charset looked up once; both methods throw on
 * null input.
 */
package belvivik;

import java.nio.charset.Charset;

/**
 * 上报文本与字节互转 (UTF-8)
 */
public class TextCodec {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static byte[] toBytes(String text) {
		return text.getBytes(UTF8);
	}

	public static String bytesToString(byte[] bytes) {
		return new String(bytes, UTF8);
	}
}
