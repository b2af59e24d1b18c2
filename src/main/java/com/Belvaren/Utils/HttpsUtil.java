/*
 * Delegates to HttpUtils.send with a form content type, sharing its timeouts and its null on
 * failure.
 */
package com.Belvaren.Utils;

public class HttpsUtil {

	/** Blocking form POST of data to url; returns the response body, or null when there is none. */
	public static String HttpsPost(String url, String data) {
		return HttpUtils.send(url, data, "application/x-www-form-urlencoded");
	}
}
