/*
 * Hashes text to hex and rethrows any checked exception unchecked.
 */
package com.Belvaren.Utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5Utils {

	/** The MD5 digest of the text's UTF-8 bytes, as 32 lower-case hex digits. */
	public static String md5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// Signum 1 reads the digest as positive, and %032x zero-pads, so a leading 0x0f byte
			// gives "0f".
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
