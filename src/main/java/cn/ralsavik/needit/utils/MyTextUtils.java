/*
 * Null-safe emptiness check and a phone-number format check.
 */
package cn.ralsavik.needit.utils;

public class MyTextUtils {

	public static boolean isNullorEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 手机号：11 位且以 "1" 开头（与 ForgetPassWordActivity 的规则相同）
	 */
	public static boolean isLegalPhone(String phone) {
		// Throws NullPointerException on null, so call isNullorEmpty first.
		return phone.length() == 11 && phone.startsWith("1");
	}
}
