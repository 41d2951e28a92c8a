package com.cs.admin;

/**
 * Base64 text of the administrator's password file.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Characters outside the Base64 alphabet are skipped, such as the NULs left in a read buffer
	 * longer than the text.
	 */
	public static byte[] decode(String text) {
		return java.util.Base64.getMimeDecoder().decode(text);
	}
}
