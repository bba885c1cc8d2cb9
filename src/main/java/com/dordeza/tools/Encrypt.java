/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits.
 */
package com.dordeza.tools;

import java.security.MessageDigest;

/**
 * 接口请求校验码：UTF-8 字节的 MD5，小写十六进制。
 */
public class Encrypt {

	public static String md5(String s) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// The 0xff mask turns a byte such as -1 into 255, so it prints as ff.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
