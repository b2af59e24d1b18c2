/*
 * Performs HTTP over HttpURLConnection. Each async method starts a new thread that runs the
 * blocking send and passes its result to the callback, so callbacks never run on the caller's
 * thread and have no set order between calls. HttpsUtil reuses send for form posts.
 */
package com.Belvaren.Utils;

import com.Belvaren.Service.InterFace.CallBack_String;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends each request on a thread of its own and hands the response body, or null when there is
 * none, to the callback on that thread.
 */
public class HttpUtils {

	public void HttpPostAsync(String url, String body, CallBack_String callBack) {
		sendAsync(url, body, callBack);
	}

	public void HttpGetAsync(String url, CallBack_String callBack) {
		sendAsync(url, null, callBack);
	}

	private void sendAsync(final String url, final String body, final CallBack_String callBack) {
		new Thread() {
			public void run() {
				callBack.callback(send(url, body, "application/json; charset=utf-8"));
			}
		}.start();
	}

	/** Blocking GET, or POST of body when it is not null; returns the response body or null. */
	static String send(String url, String body, String contentType) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Only a non-null body makes a POST and sets the content type, so a GET sends neither.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Codes of 400 and above read the error stream, so a server error's body still reaches
			// the callback; getErrorStream can be null, which yields null.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null)
				return null;
			ByteArrayOutputStream res = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				res.write(buf, 0, n);
			in.close();
			return res.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
