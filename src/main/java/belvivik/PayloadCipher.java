package belvivik;

/**
 * 回复正文的 3DES 解密, 与请求同一算法
 */
public class PayloadCipher extends DesEdeCipher {

	public PayloadCipher(byte[] key) {
		super(key);
	}
}
