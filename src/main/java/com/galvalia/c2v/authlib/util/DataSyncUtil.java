/*
 * Sends one JSON POST through HttpURLConnection and reads the reply as UTF-8 text, with read
 * collecting a whole stream into one string.
 */
package com.galvalia.c2v.authlib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DataSyncUtil {

	/**
	 * In milliseconds, applied to connecting and to reading separately, so one call can wait about
	 * 10 s for each.
	 */
	private static final int TIME_OUT = 10000;

	/**
	 * POSTs the JSON text and returns the answer's body. A non-200 answer throws an Exception
	 * whose message is the body; connection failures are thrown as they come.
	 */
	public static String readContentFromPost(String url, String json) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(TIME_OUT);
			connection.setReadTimeout(TIME_OUT);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(json.getBytes(StandardCharsets.UTF_8));
			// The body is written and the stream closed before getResponseCode, which sends the
			// request and waits for the answer.
			out.close();
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				// A failure answer with no error stream gives an Exception with an empty message,
				// since read turns a null stream into "".
				throw new Exception(read(connection.getErrorStream()));
			}
			return read(connection.getInputStream());
		} finally {
			connection.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			body.write(buf, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}
}
