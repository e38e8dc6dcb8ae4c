/*
 * Validates account, password and email text with String.matches, so the whole string must match.
 * A null argument throws, and an empty account or password passes.
 */
package com.soldanix.wifi666.util;

public class UtilWifi104 {
	/**
	 * 判断是否是合法的用户名(数字，大小写字母，下划线)
	 */
	public static boolean isAccountLegal(String account) {
		return account.matches("[A-Za-z]*[0-9A-Za-z_]*");
	}

	/**
	 * 判断是否是合法的密码(数字，大小写字母)
	 */
	public static boolean isPasswordLegal(String password) {
		return password.matches("[A-Za-z0-9]*");
	}

	/**
	 * 判断是否是合法的邮箱(a1-9.a1-9(.a1-9))
	 */
	public static boolean isEmailLegal(String email) {
		return email.matches("[A-Za-z0-9_]+@[A-Za-z0-9]+\\.[A-Za-z0-9.]+");
	}
}
