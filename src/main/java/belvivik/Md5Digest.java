/*
 * Hashes the given bytes with MD5 and returns 32 lowercase hex characters.
 */
package belvivik;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要, 以小写十六进制输出
 */
public class Md5Digest {

	private byte[] data;

	public Md5Digest(byte[] data) {
		this.data = data;
	}

	public String digestHex() {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// Masking gives 0 to 255, so byte -1 prints as ff and byte 10 prints as 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
