/*
 * Decodes a reply packet made of a 16-byte header and a payload. The header's first byte picks the
 * payload encoding, its second byte feeds the decryption key, and bytes 2 to 5 hold a
 * little-endian result code. decode() reads the header, sends the payload through inflate,
 * decrypt, or decrypt then inflate, and turns the output into text via TextCodec. Call decode()
 * before getResultCode() or getText(); until then they return Integer.MIN_VALUE and an empty
 * string.
 */
package belvivik;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Class that takes a binary packet and decodes it.
 */
public class PayloadDecoder {
    /**
     * No encoding at all
     */
    public static final int TYPE_RAW = 0;

    /**
     * GZIP
     */
    public static final int TYPE_GZIP = 1;

    /**
     * Encrypted
     */
    public static final int TYPE_ENCRYPTED = 2;

    /**
     * Encrypted, then GZIP
     */
    public static final int TYPE_ENCRYPTED_GZIP = 3;


    /**
     * Offset of the first payload byte
     */
    private static final int HEADER_SIZE = 16;

    /**
     * Result code of the reply (0 = ok)
     */
    private int resultCode = Integer.MIN_VALUE;

    /**
     * Payload
     */
    private byte[] data;

    /**
     * Stays empty when decode fails or the packet has no payload bytes, so callers should check
     * decode()'s return value rather than the text.
     */
    private String text = "";

    /**
     * The array is stored by reference, so changes the caller makes to it before decode() change
     * what gets decoded.
     */
    public PayloadDecoder(byte[] data) {
        this.data = data;
    }

    /**
     * Decompresses the portion of a byte array starting at a given offset and with a given length
     */
    private static byte[] inflate(byte[] data, int offset, int length) {
        // Returns null when data is null or the bytes are not valid gzip; the IOException is
        // printed, not thrown.
        byte[] result = null;

        if (data != null) {
            GZIPInputStream input = null;
            try {
                input = new GZIPInputStream(new ByteArrayInputStream(data, offset, length));

                byte block[] = new byte[1024];
                int bytesRead = 0;

                ByteArrayBuffer dataBuffer = new ByteArrayBuffer(1024);
                // Reads in 1 KB blocks until read returns -1; the buffer grows as needed, so the
                // output can be much larger than the input range.
                while ((bytesRead = input.read(block)) != -1) {
                    dataBuffer.append(block, 0, bytesRead);
                }
                result = dataBuffer.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return result;
    }

    /**
     * Decrypts the portion of a byte array starting at a given offset and with a given length;
     * the shuffle byte alters one byte of the key.
     */
    private static byte[] decrypt(byte[] data, int offset, int length, byte shuffle) {
        byte[] result = null;

        if (data != null) {

            byte[] key = new byte[24];

            // The key index touched is the unsigned shuffle value modulo 24: shuffle 0x1F (31)
            // gives index 7, and a negative byte such as -1 becomes 255, giving index 15.
            key[(shuffle & 0xFF) % key.length] &= shuffle;

            PayloadCipher cipher = new PayloadCipher(key);

            try {
                // A fresh 8-byte array is passed as the first argument; any failure is printed and
                // leaves result null.
                result = cipher.decryptRange(new byte[8], data, offset, length);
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
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;

    }

    /**
     * Decodes the data
     *
     * @return true if the data was decoded
     */
    public boolean decode() {
        boolean result = false;

        // Packets shorter than 16 bytes fail outright and leave the result code unset.
        if (data != null && data.length >= HEADER_SIZE) {

            byte[] code = new byte[4];
            System.arraycopy(data, 2, code, 0, 4);
            this.resultCode = ByteUtils.bytesToIntLE(code);


            int dataSize = data.length - HEADER_SIZE;
            // A packet of exactly 16 bytes has no payload and counts as decoded with empty text;
            // the length check above keeps dataSize from going negative.
            if (dataSize <= 0) {
                result = true;
            } else {
                byte shuffle = data[1];
                byte[] payload = null;

                // An unknown type byte matches no case, leaves payload null and makes decode()
                // return false; the byte is signed, so header values 128 and up never match.
                switch (data[0]) {
                    case TYPE_RAW:
                        payload = new byte[dataSize];
                        System.arraycopy(data, HEADER_SIZE, payload, 0, dataSize);
                        break;

                    case TYPE_GZIP:
                        payload = inflate(data, HEADER_SIZE, dataSize);
                        break;

                    case TYPE_ENCRYPTED:
                        payload = decrypt(data, HEADER_SIZE, dataSize, shuffle);
                        break;

                    case TYPE_ENCRYPTED_GZIP:
                        // Decryption runs first and its whole output is then inflated from offset
                        // 0; for a 20-byte packet, the 4 payload bytes are decrypted and that
                        // result is decompressed.
                        byte[] decrypted = decrypt(data, HEADER_SIZE, dataSize, shuffle);

                        payload = decrypted != null ? inflate(decrypted, 0, decrypted.length) : null;
                        break;

                }

                // Text is replaced only on success, so a failed later decode keeps the text from
                // an earlier one.
                if (payload != null) {

                    text = TextCodec.bytesToString(payload);

                }
                result = payload != null;
            }
        }

        return result;

    }

    /**
     * Set by decode() as soon as the header is read, even if the payload then fails.
     */
    public int getResultCode() {
        return resultCode;
    }

    public String getText() {
        return text;
    }
}
