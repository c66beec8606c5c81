/*
 * Computes the MD5 digest of a string's UTF-8 bytes as a lowercase hex string. The calls must come
 * in order: construct, then digestStr, then getResult.
 */
package com.valnoro.picpas.Utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要：用明文构造，digestStr()计算，getResult()取十六进制结果（小写）
 */
public class MD5Factory {

	private String text;
	private String result = "";

	public MD5Factory(String text) {
		this.text = text;
	}

	// 计算明文(UTF-8)的MD5摘要
	public void digestStr() {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The text must be non-null, because getBytes is called on it directly.
			byte[] bytes = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Each byte gives the high nibble and then the low nibble. The & 0xf drops sign
				// extension, so byte -1 becomes "ff". Sixteen bytes give 32 characters.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			result = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform is required to support MD5 and UTF-8, so these are wrapped as
			// unchecked exceptions rather than declared.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// 摘要结果，未调用digestStr()时为空串
	public String getResult() {
		return result;
	}
}
