/*
 * Triple-DES in CBC mode with PKCS7 padding over byte arrays and strings. The key comes either
 * from KeyGenerator or from caller bytes that padKey zero-pads to 24, and the same secretKey then
 * serves every encrypt and decrypt call. encrypt and decrypt take the IV from the first 8 bytes of
 * the key's encoded form, so they pair with each other. encryptWithIv and decryptRange take it
 * from the first 8 bytes of a caller array. Setup errors are only printed.
 */
package belvivik;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DESede/CBC 加解密，密钥不足24字节时以0补齐，IV取自密钥或给定数组的前8字节。
 */

public class DesEdeCipher{
    private SecretKey secretKey;
    private KeySpec keySpec;
    private SecretKeyFactory keyFactory;

    /**
     * Each operation builds a fresh Cipher from this transformation, so an instance keeps no
     * cipher state between calls.
     */
    private String transformation = "DESede/CBC/PKCS7Padding";
    private String charset = "utf-8";

    /**
     * 使用随机密钥的设计方法
     */
    public DesEdeCipher() {
    	try {
            KeyGenerator keygen = KeyGenerator.getInstance("DESede");
            secretKey = keygen.generateKey();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用密钥的设计方法
     *
     * @param strKey 密钥
     */
    public DesEdeCipher(String strKey) {
        try {
        	// Field initializers run before this body, so the key text is always encoded with
        	// utf-8 here; setCharset affects only later calls.
        	byte[] bytes = strKey.getBytes(this.charset);
        	this.initKey(bytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用密钥的设计方法
     *
     * @param bytKey 密钥
     */
    public DesEdeCipher(byte[] bytKey) {
        initKey(bytKey);
    }

    private void initKey(byte[] bytKey) {
        try {
            keyFactory = SecretKeyFactory.getInstance("DESede");
        	byte[] key24 = this.padKey(bytKey);
        	this.keySpec = new DESedeKeySpec(key24);
            // If the factory or key spec throws, the error is printed and secretKey keeps its
            // previous value, which is null for a new instance.
            secretKey = keyFactory.generateSecret(keySpec);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    private byte[] padKey(byte[] bytKey) {
     	int len = bytKey.length;
        byte k24[] = null;

        // Shorter keys are copied into a 24-byte array whose tail stays zero. For example, a
        // 10-byte key fills bytes 0-9 and leaves 10-23 zero. Keys of 24 bytes or more are returned
        // as the same array.
        if ( bytKey.length < 24 ) {
     	    k24 = new byte[24];
     	    byte rem[] = new byte[24-len];
     	    for( int i=0; i<24-len; i++ ) {
     		    rem[i] = 0;
     	    }

            System.arraycopy(bytKey,0,k24, 0, len );
            System.arraycopy(rem, 0,k24, len, 24 - len );
     	}
        else {
     	    k24 = bytKey;
     	}
        return k24;
    }

    private static IvParameterSpec createIv(byte[] key) {
       byte[] vec = new byte[8];
       // Needs at least 8 bytes in key, because a shorter array makes arraycopy throw an
       // IndexOutOfBoundsException; only bytes 0-7 are used.
       System.arraycopy(key,0,vec,0,8);
       IvParameterSpec iv = new IvParameterSpec(vec);

       return iv;
    }

    public byte[] getEncodedKey() {
        return secretKey.getEncoded();
    }

   	public byte[] encryptString(String strIn) throws InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, Exception {
        byte[] bytes = strIn.getBytes(this.charset);
   		return this.encrypt(bytes);
   	}

    public byte[] encrypt(byte[] bytIn) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, Exception {
    	IvParameterSpec iv = createIv(secretKey.getEncoded());

        // 现在，获取数据并加密
        // 正式执行加密操作
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
        return cipher.doFinal(bytIn);
    }

    public byte[] encryptWithIv(byte[] iv, byte[] bytIn) throws InvalidKeyException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        IvParameterSpec ivSpec = createIv(iv);

        // 现在，获取数据并加密
        // 正式执行加密操作
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
        return cipher.doFinal(bytIn);
    }

    /**
     * 进行解密操作
     * @param iv
     * @param decBuf
     * @param start
     * @param len
     * @throws NoSuchAlgorithmException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws InvalidAlgorithmParameterException
     */
    public byte[] decryptRange(byte[] iv, byte[] decBuf, int start, int len) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        IvParameterSpec ivSpec = createIv(iv);
        Cipher cipher = Cipher.getInstance(transformation);

        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
        // Only len bytes starting at start in decBuf are decrypted, and the IV must match the one
        // given to encryptWithIv for the padding to be removed.
        return cipher.doFinal(decBuf, start, len);
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public byte[] decrypt(byte[] bytIn) throws Exception {
       IvParameterSpec iv = createIv(secretKey.getEncoded());

       // 执行真实的解密操作
       Cipher cipher = Cipher.getInstance(transformation);
       cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

        // 执行解密操作并返回
    	return cipher.doFinal(bytIn);
    }

    public String decryptToString(byte[] bytIn) throws Exception {
        byte[] bytes = decrypt(bytIn);
        // Uses the current charset, which must match the one used by encryptString for the text to
        // decode unchanged.
        return new String(bytes, this.charset);
    }
}
