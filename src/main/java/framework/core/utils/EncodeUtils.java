/*
 * Base64-encodes text, or digests it with a named MessageDigest algorithm and renders the hash as
 * lowercase hex.
 */
package framework.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.springframework.util.Base64Utils;

/**
 * 编码与摘要工具类, 文本按UTF-8取字节
 */
public abstract class EncodeUtils {

	/**
	 * Base64编码, null返回null
	 */
	public static String base64Encode(String text) {
		return text == null ? null : Base64Utils.encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * MD5摘要, 返回小写十六进制串
	 */
	public static String encrypt(String text) {
		return encrypt(text, "MD5");
	}

	/**
	 * 按指定算法(如MD5、SHA)摘要, 返回小写十六进制串, null返回null
	 * 
	 * @throws IllegalArgumentException 算法不存在时
	 */
	public static String encrypt(String text, String algorithm) {
		if (text == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Each byte becomes two hex digits, high nibble first; masking with 0xF drops sign
				// extension, so byte -1 becomes ff, and a 16-byte MD5 digest gives 32 characters.
				hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// An unknown algorithm name surfaces as an unchecked IllegalArgumentException that
			// wraps the checked exception.
			throw new IllegalArgumentException(e);
		}
	}
}
