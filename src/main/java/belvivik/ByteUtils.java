package belvivik;

/**
 * A collection of static methods for performing common conversions between data types.
 */

public class ByteUtils {

	/**
	 * Returns the bytes as a string, only 1 byte per character, not a complete unicode conversion. Casts each byte value to an int, then a raw
	 * char
	 * 
	 * @param bytes
	 * @return
	 */
	public static String bytesToString(byte[] bytes) {
		StringBuffer b = new StringBuffer("");
		for (byte aByte : bytes) {
			b.append((char) (aByte & 0x000000FF));
		}

		return b.toString();
	}

	/**
	 * Converts an internal float value into an internal array of bytes in little endian format
	 * 
	 * @param int1
	 * @return
	 */
	public static byte[] floatToBytesLE(float int1) {
		return ByteUtils.intToBytesLE(Float.floatToRawIntBits(int1));
	}

	/**
	 * Converts an internal int value into an array of bytes in little endian format
	 * 
	 * @param int1
	 * @return
	 */
	public static byte[] intToBytesLE(int int1) {
		byte[] b = new byte[4];
		b[0] = (byte) (int1 & 0x000000FF);
		b[1] = (byte) ((int1 >> 8) & 0x000000FF);
		b[2] = (byte) ((int1 >> 16) & 0x000000FF);
		b[3] = (byte) ((int1 >> 24) & 0x000000FF);

		return b;
	}

	/**
	 * Converts a string into an array of raw bytes without any handling of high-bit characters.
	 * 
	 * @param string
	 * @return
	 */
	public static byte[] stringToBytes(String string) {

		return string.getBytes();
	}

	/**
	 * Converts the input string into an array of bytes using the platform default encoding. Pads the string out to the given length using
	 * spaces as padding. If the string is already too long, it is returned unchanged.
	 * 
	 * @param s -
	 *            input string
	 * @param padToLength -
	 *            minimum output length (returned array length)
	 * @return
	 */
	public static byte[] padToLength(String s, int padToLength) {
		while (s.getBytes().length < padToLength) {
			s = s + " ";
		}
		return s.getBytes();
	}

	/**
	 * Converts an internal short value into an array of bytes in little endian format
	 * 
	 * @param short1 -
	 *            any 16-bit value
	 * @return
	 */
	public static byte[] shortToBytesLE(short short1) {
		byte[] data = new byte[2];

		data[0] = (byte) (short1 & 0x00FF);
		data[1] = (byte) ((short1 >> 8) & 0x00FF);

		return data;
	}

	/**
	 * Reads four bytes in big endian order as an int.
	 * 
	 * @param b
	 * @return
	 */
	public static int bytesToIntBE(byte[] b) {
		int value = 0;
		for (int i = 0; i < 3; i++) {
			if (b[i] >= 0) {
				value += b[i];
			} else {
				value += 256;
				value += b[i];
			}
			value *= 256;
		}

		if (b[3] >= 0) {
			value += b[3];
		} else {
			value += 256;
			value += b[3];
		}
		return value;
	}

	/**
	 * Converts an internal float value into an internal array of bytes in big endian format
	 * 
	 * @param float1
	 * @return
	 */
	public static byte[] floatToBytesBE(float float1) {
		return ByteUtils.intToBytesBE(Float.floatToRawIntBits(float1));
	}

	/**
	 * Converts an internal int value into an array of bytes in big-endian format.
	 * 
	 * @param int1
	 * @return
	 */
	public static byte[] intToBytesBE(int int1) {
		byte[] b = new byte[4];
		b[3] = (byte) (int1 & 0x000000FF);
		b[2] = (byte) ((int1 >> 8) & 0x000000FF);
		b[1] = (byte) ((int1 >> 16) & 0x000000FF);
		b[0] = (byte) ((int1 >> 24) & 0x000000FF);
		return b;
	}

	/**
	 * Converts an internal short value into an array of bytes in big endian format
	 * 
	 * @param short1
	 *            - any 16-bit value
	 * @return
	 */
	public static byte[] shortToBytesBE(short short1) {
		byte[] data = new byte[2];

		data[1] = (byte) (short1 & 0x00FF);
		data[0] = (byte) ((short1 >> 8) & 0x00FF);

		return data;
	}

	/**
	 * Converts to a Little Endian array and reads it back in Big Endian order.
	 * 
	 * @param float1
	 * @return
	 */
	public static float roundTripFloat(float float1) {
		byte[] b = ByteUtils.floatToBytesLE(float1);
		return bytesToFloatBE(b);
	}

	/**
	 * Converts to a Little Endian array and reads it back in Big Endian order.
	 * 
	 * @param int1
	 * @return
	 */
	public static int roundTripInt(int int1) {
		byte[] b = ByteUtils.intToBytesLE(int1);
		return bytesToIntBE(b);
	}

	/**
	 * Reads four bytes in little endian order as an int.
	 * 
	 * @param b
	 * @return
	 */
	public static int bytesToIntLE(byte[] b) {
		int value = 0;
		for (int i = 0; i < 3; i++) {
			if (b[3 - i] >= 0) {
				value += b[3 - i];
			} else {
				value += 256;
				value += b[3 - i];
			}
			value *= 256;
		}
		if (b[0] >= 0) {
			value += b[0];
		} else {
			value += 256;
			value += b[0];
		}
		return value;
	}

	/**
	 * Converts to a Little Endian array and reads it back in Big Endian order.
	 * 
	 * @param short1
	 * @return
	 */
	public static short roundTripShort(short short1) {
		byte[] b = ByteUtils.shortToBytesLE(short1);
		return ByteUtils.bytesToShortBE(b);
	}

	/**
	 * Reads bytes in big endian format and assembles them into a signed integer.
	 * 
	 * @param b
	 * @return
	 */
	public static short bytesToShortBE(byte[] b) {
		int value = 0;
		if (b[0] >= 0) {
			value += b[0];
		} else {
			value += 256;
			value += b[0];
		}
		value *= 256;

		if (b[1] >= 0) {
			value += b[1];
		} else {
			value += 256;
			value += b[1];
		}
		return (short) value;
	}

	/**
	 * Converts int to bytes in big endian order using masks.
	 * 
	 * @param i
	 * @return
	 */
	public static byte[] intToBytesMasked(int i) {
		byte j0 = (byte) (0x000000ff & i);
		byte j1 = (byte) ((0x0000ff00 & i) >> 8);
		byte j2 = (byte) ((0x00ff0000 & i) >> 16);
		byte j3 = (byte) ((0xff000000 & i) >> 24);
		byte[] bOut = { j3, j2, j1, j0 };
		return bOut;
	}

	/**
	 * Reads bytes in little endian format and assembles them into a signed integer.
	 * 
	 * @param b
	 * @return
	 */
	public static short bytesToShortLE(byte[] b) {
		int value = 0;
		if (b[1] >= 0) {
			value += b[1];
		} else {
			value += 256;
			value += b[1];
		}
		value *= 256;

		if (b[0] >= 0) {
			value += b[0];
		} else {
			value += 256;
			value += b[0];
		}
		return (short) value;
	}

	/**
	 * Reads four bytes in big endian order as a float.
	 * 
	 * @param b
	 * @return
	 */
	public static float bytesToFloatBE(byte[] b) {
		Float wf = new Float(0);
		int i = b[0] & 0xff;
		i <<= 8;
		i |= b[1] & 0xff;
		i <<= 8;
		i |= b[2] & 0xff;
		i <<= 8;
		i |= b[3] & 0xff;
		wf = Float.intBitsToFloat(i);
		return wf;
	}

	/**
	 * Reads four bytes in little endian order as a float.
	 * 
	 * @param b
	 * @return
	 */
	public static float bytesToFloatLE(byte[] b) {
		Float wf = new Float(0);
		int i = b[3] & 0xff;
		i <<= 8;
		i |= b[2] & 0xff;
		i <<= 8;
		i |= b[1] & 0xff;
		i <<= 8;
		i |= b[0] & 0xff;
		wf = Float.intBitsToFloat(i);
		return wf;
	}

	/**
	 * Value semantics; doesn't alter passed value
	 * 
	 * @param byteArray
	 * @return
	 */
	public static byte[] reverseBytes(byte[] byteArray) {
		byte[] temp = new byte[byteArray.length];
		for (int i = 0, last = byteArray.length - 1; i < temp.length; i++) {
			temp[last - i] = byteArray[i];
		}
		return temp;

	}

	/**
	 * Prints the byte values separated by one space apiece, followed by a line break.
	 * 
	 * @param byteArray
	 */
	public static void printBytes(byte[] byteArray) {
		int length = byteArray.length;
		for (int i = 0; i < length; i++) {
			System.out.print(byteArray[i] + " ");
		}
		System.out.println("");
	}

	/**
	 * Builds a space-separated string but does not return it.
	 * 
	 * @param byteArray
	 */
	public static void joinBytes(byte[] byteArray) {
		int length = byteArray.length;
		String allBytes = "";
		for (int i = 0; i < length; i++) {
			allBytes += byteArray[i] + " ";
		}
	}

}
