package com.oblalin.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL's body as text.
 */
public class getUrlResponse {
	/**
	 * GETs url and reads the body as UTF-8. On any failure it returns "".
	 */
	public static String getUtfString(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			conn.disconnect();
			return new String(body.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
