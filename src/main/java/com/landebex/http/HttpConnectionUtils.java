package com.landebex.http;

import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 网络请求: sendtype 0 is a GET with the parameters in the query, 1 a POST form (UTF-8).
 * The work runs on a background thread; the handler gets what 0 (started), 1 (failed, obj the
 * exception or the body) or 2 (replied, obj the body), arg1 the state read when each is sent.
 */
public class HttpConnectionUtils {
	private static final int GET = 0;
	private static final int POST = 1;

	private final HttpHandler handler;
	private volatile int state = -1;

	public HttpConnectionUtils(HttpHandler handler) {
		this.handler = handler;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Starts from a Runnable posted to the handler, so a setState called just after create is
	 * the one the replies carry.
	 */
	public void create(final int sendtype, final String url, final List<NameValuePair> params) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				send(0, null);
				new Thread(new Runnable() {
					@Override
					public void run() {
						request(sendtype, url, params);
					}
				}).start();
			}
		});
	}

	private void request(int sendtype, String url, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			String form = encode(params);
			String target = server(url);
			if (sendtype == GET && form.length() > 0) {
				target += (target.contains("?") ? "&" : "?") + form;
			}
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (sendtype == POST) {
				byte[] body = form.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			String reply = read(in);
			send(code < 400 ? 2 : 1, reply);
		} catch (Exception e) {
			e.printStackTrace();
			send(1, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void send(int what, Object obj) {
		handler.sendMessage(Message.obtain(handler, what, state, 0, obj));
	}

	private static String encode(List<NameValuePair> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				String value = pair.getValue() == null ? "" : pair.getValue();
				sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String read(InputStream in) throws Exception {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/**
	 * The URL a request really goes to: with the system property cowork.server set (e.g.
	 * http://127.0.0.1:8123), its path and query on that server; unset, the URL as written.
	 */
	public static String server(String url) {
		String base = System.getProperty("cowork.server");
		if (base == null || base.length() == 0) {
			return url;
		}
		int host = url.indexOf("://");
		int path = url.indexOf('/', host < 0 ? 0 : host + 3);
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + (path < 0 ? "/" : url.substring(path));
	}
}
