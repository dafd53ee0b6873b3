/*
 * Hashes text with the platform's MD5 digest and hands the resulting 16 bytes to
 * Utilities.toHexString.
 */
package com.galvalia.c2v.authlib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * Lower-case hex MD5 digest of the UTF-8 text.
	 */
	public static String getMD5(String value) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return Utilities.toHexString(digest.digest(value.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
