/*
 * Static string helpers: an MD5 hex digest and a test for null or empty text.
 */
package com.zaltadex.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * MD5摘要
	 * @param text 文本
	 * @return UTF-8字节的MD5，32位小写十六进制
	 */
	public static String md5(String text) {
		try {
			// A null text throws NullPointerException here. Every Java platform must provide MD5,
			// so the catch is not expected to run.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x prints a byte as an unsigned value with two digits, so -16 gives "f0" and 5
				// gives "05": 32 characters for the 16 bytes.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 是否非空
	 * @param text 文本
	 * @return 不为null且不为""时为true
	 */
	public static boolean isNotEmpty(String text) {
		return text != null && text.length() > 0;
	}
}
