/*
 * Hashes a string to a hex MD5 digest.
 */
package cn.ralsavik.needit.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5 {

	/**
	 * UTF-8 字节的 MD5，32 位小写十六进制
	 */
	public static String toMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			// Reads the digest as a positive number and pads it to 32 digits, so leading zero
			// bytes are kept.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) { // MD5 与 UTF-8 总是有的
			throw new IllegalStateException(e);
		}
	}
}
