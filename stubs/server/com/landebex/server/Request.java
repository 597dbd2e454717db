package com.landebex.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/** One request to the backend replacement: its parameters, uploaded files and token. */
public class Request {

	/** A file part of a multipart body. */
	public static class Upload {
		public final String filename;
		public final byte[] bytes;

		Upload(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	/** Parameters from the query and the body; a later one of the same name wins. */
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
	/** The message of a successful reply; a route may change it. */
	public String message = "操作成功";
	/** http://host:port of this server as the client reached it. */
	public final String base;

	private final Accounts accounts;

	Request(HttpExchange ex, Accounts accounts) throws IOException {
		this.accounts = accounts;
		String host = ex.getRequestHeaders().getFirst("Host");
		base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
		form(ex.getRequestURI().getRawQuery());
		byte[] body = CoworkServer.readBytes(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""));
		} else {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** The parameter, "" when absent. */
	public String p(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** The parameter; a Fail with text when it is empty. */
	public String need(String name, String text) throws Fail {
		String v = p(name);
		if (v.trim().length() == 0) {
			throw new Fail(text);
		}
		return v;
	}

	/** The user whose token the request carries; a Fail asking to log in without one. */
	public JSONObject user() throws Fail {
		JSONObject user = accounts.byToken(p("token"));
		if (user == null) {
			throw new Fail("请先登录");
		}
		return user;
	}

	/** The token's user, or null for a guest. */
	public JSONObject userOrNull() {
		return accounts.byToken(p("token"));
	}

	private void form(String text) throws IOException {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private void multipart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, delim, 0);
		while (at >= 0) {
			int start = at + delim.length + 2; // past the delimiter and its CRLF
			int next = indexOf(body, delim, start);
			if (next < 0 || start > body.length) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name");
			String filename = attr(head, "filename");
			if (name != null && filename != null) {
				files.put(name, new Upload(filename, content));
			} else if (name != null) {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf("; " + key + "=\"");
		if (i < 0) {
			return null;
		}
		int from = i + key.length() + 4;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
