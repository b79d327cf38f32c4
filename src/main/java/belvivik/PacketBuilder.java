/*
 * Assembles an upload packet: a 16-byte header with mode, key index, app id, network and a salt
 * window, followed by the payload text, which may be gzipped, encrypted, or both. setCompressMode,
 * setKeyIndex and setPayload fill the shared Header and payload fields. buildPacket then reads
 * settings from AnalyticsManager, refreshes the header and writes it out. Each buildPacket call
 * draws a new random salt offset.
 */
package belvivik;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.nd.analytics.NdAnalyticsSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Builds a packet: a 16-byte header followed by the payload,
 * optionally GZIP-compressed and/or encrypted.
 */
public class PacketBuilder {
	
	public static final int MODE_NONE = 0;
	public static final int MODE_GZIP = 1;
	public static final int MODE_ENCRYPT = 2;
	public static final int MODE_GZIP_ENCRYPT = 3;

	private Context context;
	
	private static final String SALT = "SALT_PLACEHOLDER";

	private Header header = new Header();
	private String payload = "";
	
	public PacketBuilder(Context context) {
		this.context = context;
	}
	
	
	private static byte[] compress(byte[] data) {
		byte[] result = null;
		ByteArrayOutputStream baos = null;
		GZIPOutputStream gzip = null;

		try {			
			baos = new ByteArrayOutputStream();
			gzip = new GZIPOutputStream(baos);
			gzip.write(data);
			gzip.flush();
			// Closing writes the gzip trailer, so it must come before toByteArray or the stream
			// would be incomplete. On IOException the input is returned uncompressed.
			gzip.close();
			gzip = null;
			result = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			result = data;
		} 
		
		return result;
	}
	
	private static byte[] encryptWithKey(byte[] data, byte index) {
		final byte key[] = new byte[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 
				0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
		
		// The unsigned index picks one of the 24 key slots; for example, index 30 gives slot 6 and
		// index -1 gives 255 % 24 = 15. That byte is then ANDed with the index.
		byte slot = (byte) ( (index & 0xff) % key.length );
		key[ slot ] = (byte) ( key[slot] & index );
		DesEdeCipher cipher = new DesEdeCipher(key);
		byte[] iv = new byte[] {(byte) 0xfa, (byte)0x32, (byte)0xdc, (byte)0x97, (byte)0xd9, (byte)0xc3, (byte)0x4c, (byte)0x6b };
		try {
			return cipher.encryptWithIv(iv, data);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
		} catch (BadPaddingException e) {
			e.printStackTrace();
		}
		
		// Reached only when encryption throws, and the caller then gets the input bytes
		// unencrypted.
		return data;
	}
	
	public static class Header {
		/**
		 * byte 0
		 */
		byte version = 1;
		
		/**
		 * compressMode, byte 1 
		 */
		byte compressMode;
		
		/**
		 * key index, byte 2 
		 */
		byte keyIndex;
		
		/**
		 * byte 3 - byte 6
		 */
		int appId = 0;
		
		/**
		 * byte 7
		 */
		byte flags = 0x04;
		
		/**
		 * byte 8. networkType.
		 */
		byte networkType;
		
		/**
		 * byte 9, offset, random.
		 */
		byte randomOffset;
		
		/**
		 * byte 10 - 13 : salt = MD5(appKey + appId + SALT)[offset, offset + 4]
		 */
		byte[] salt = new byte[4];
		
		
		public byte[] toBytes() {
			return null;
		}
	}
	
	public void setCompressMode(int compressMode) {
		switch (compressMode) {
		case MODE_NONE:
		case MODE_GZIP:
		case MODE_ENCRYPT:
		case MODE_GZIP_ENCRYPT:
			break;
		default:
			// Unknown values fall back to MODE_GZIP_ENCRYPT; for example, 7 becomes 3.
			compressMode = MODE_GZIP_ENCRYPT;
			break;
		}
		
		header.compressMode = (byte) compressMode;
	}
	
	public void setPayload(String payload) {
		this.payload = (payload == null ? "" : payload);
	}
	
	public byte[] buildPacket() {
		
		ByteArrayBuffer byteArray = new ByteArrayBuffer(0x400);

		byte[] bytes = new byte[16];
		bytes[0] = header.version;
		bytes[1] = header.compressMode;
		bytes[2] = header.keyIndex;
		
		NdAnalyticsSettings settings = AnalyticsManager.getInstance().getSettings();
		if (settings != null) {
			header.appId = settings.getAppId();
		}
		
		// Bytes 3-6 hold the app id in little-endian order. Without settings, the id keeps its
		// previous value, which is 0 at first.
		System.arraycopy(ByteUtils.intToBytesLE(header.appId), 0, bytes, 3, 4);
		
		bytes[7] = header.flags;
		
		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Any Wi-Fi state other than enabled, including enabling or unknown, is written as 30.
		if (manager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			header.networkType = 10;
		} else {
			header.networkType = 30;
		}
		
		bytes[8] = header.networkType;
		
		if (settings != null) {
			StringBuilder sb = new StringBuilder();
			String appKey = settings.getAppKey();
			sb.append(appKey == null ? "" : appKey).append(settings.getAppId()).append(SALT);
			String md5 = new Md5Digest(TextCodec.toBytes(sb.toString())).digestHex();
			
			Random random = new Random();
			// For a digest string of length L the offset lies in 0..L-4, so the four-character
			// window ends no later than L.
			header.randomOffset = (byte) random.nextInt(md5.length() - 3);
			md5 = md5.substring(header.randomOffset, header.randomOffset + 4);
			try {
				System.arraycopy(md5.getBytes("US-ASCII"), 0, header.salt, 0, header.salt.length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// A failed ASCII encoding aborts the whole packet with null rather than sending a
				// partial salt.
				return null;
			}
			
		}
		
		// Without settings, the offset and salt keep their previous values, which are zeros on the
		// first build. Bytes 14 and 15 are never written and stay zero.
		bytes[9] = header.randomOffset;
		
		System.arraycopy(header.salt, 0, bytes, 10, 4);
		
		if (!TextUtils.isEmpty(payload)) {
			byte[] rawData = TextCodec.toBytes(payload);
			
			if (header.compressMode != MODE_NONE) {
				if (header.compressMode == MODE_GZIP) {
					rawData = compress(rawData);
				} else if (header.compressMode == MODE_ENCRYPT) {
					rawData = encryptWithKey(rawData, header.keyIndex);
				} else if (header.compressMode == MODE_GZIP_ENCRYPT) {
					rawData = encryptWithKey(compress(rawData), header.keyIndex);
				} else {
					// Any other mode value sends the data unchanged and writes MODE_NONE into byte
					// 1.
					bytes[1] = MODE_NONE;
				}
			}
			
			byteArray.append(bytes, 0, bytes.length);
			byteArray.append(rawData, 0, rawData.length);
		} else {
			// An empty payload yields only the 16-byte header.
			byteArray.append(bytes, 0, bytes.length);
		}
		
		return byteArray.toByteArray();
	}


	public void setKeyIndex(int index) {
		// Only the low 8 bits are kept; for example, 300 becomes 44.
		header.keyIndex = (byte) index;
		
	}

}
