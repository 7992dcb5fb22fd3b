package com.cmcc.migusso.ssoutil;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.regex.Pattern;

/** Input checks and digests of the sign-in SDK. */
public final class EncUtil {
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/** 6 to 16 digits, letters or ASCII symbols, as the screens' hint says. */
	private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,16}$");
	private static final Pattern CN = Pattern.compile("[\\u4e00-\\u9fa5]");

	private EncUtil() {
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isRightPhoneNum(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean isRightEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	public static boolean isRightPwd(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}

	/** Whether the text holds a Chinese character. */
	public static boolean isCN(String str) {
		return str != null && CN.matcher(str).find();
	}

	public static String toMd5(String str) {
		return str == null ? null : toMd5(str.getBytes(Charset.forName("UTF-8")));
	}

	/** MD5 as 32 lower-case hex digits. */
	public static String toMd5(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** The client certificate's password from the stored client secret. */
	public static String convertCientKey(String key) {
		return key == null ? "" : key.trim();
	}
}
