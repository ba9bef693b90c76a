/*
 * get puts the form-encoded parameters in the query string and post sends them as the body; both
 * go through request, which opens the connection, writes a body if one is given, and reads the
 * whole reply.
 */
package com.ct.jtlk.tools;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP requests to the server. The reply is read as UTF-8; a failed request gives what was read
 * before the failure, never null.
 */
public class Url {

	public static StringBuilder get(String url, Map<String, String> params) {
		String query = encode(params);
		// An empty map gives an empty query, so no bare "?" is added.
		return request(query.equals("") ? url : url + "?" + query, null);
	}

	public static StringBuilder post(String url, Map<String, String> params) {
		return request(url, encode(params));
	}

	// 参数编码，null 作为空字符串
	static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			// A null map throws inside the try and yields an empty string.
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	static StringBuilder request(String url, String body) {
		StringBuilder sb = new StringBuilder();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// A null body means GET; post always passes a string, even an empty one, so it always
			// sends a POST.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
			char[] buf = new char[4096];
			// The loop stops when read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				sb.append(buf, 0, n);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;
	}
}
