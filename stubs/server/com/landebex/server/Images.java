package com.landebex.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;

/**
 * Part of the backend replacement: uploaded images, kept in memory and served back by URL
 * (GET /upload/<id>.<ext>, whatever the query).
 */
class Images {

	static final String PREFIX = "/upload/";

	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, String> urls = new HashMap<String, String>();
	private int next = 1;

	Images(CoworkServer server) {
		server.add("/App/MemberInfo/upload", this::memberUpload);
		server.add("/App/Image/wkAddImg", this::addImages);
	}

	/** The URLs of image ids joined with "," (as the app sends imgIds back). */
	JSONArray urls(String ids) {
		JSONArray list = new JSONArray();
		for (String id : ids.split(",")) {
			if (urls.containsKey(id)) {
				list.put(urls.get(id));
			}
		}
		return list;
	}

	/** Part img; xf "logo_img" makes it the company logo, else the avatar. Replies its URL. */
	private Object memberUpload(Request r) throws Exception {
		String url = upload(r);
		r.user().put("logo_img".equals(r.p("xf")) ? "c_logo" : "user_img", url);
		return url;
	}

	/** Stores part img of the token's user's request (a picture of the profile or of a topic); returns its URL. */
	String upload(Request r) throws Exception {
		r.user();
		Request.Upload img = r.files.get("img");
		if (img == null) {
			throw new Fail("请选择图片");
		}
		r.message = "上传成功";
		return urls.get(store(r, img));
	}

	/** Parts img1..imgN (space names the use); replies the new image ids in order. */
	private Object addImages(Request r) throws Exception {
		r.user();
		JSONArray ids = new JSONArray();
		for (int i = 1; r.files.containsKey("img" + i); i++) {
			ids.put(store(r, r.files.get("img" + i)));
		}
		r.message = "上传成功";
		return ids;
	}

	String store(Request r, Request.Upload img) {
		String id = String.valueOf(next++);
		String name = img.filename.toLowerCase();
		String file = id + (name.endsWith(".png") ? ".png" : ".jpg");
		files.put(file, img.bytes);
		urls.put(id, r.base + PREFIX + file);
		return id;
	}

	void serve(HttpExchange ex) throws IOException {
		String file = ex.getRequestURI().getPath().substring(PREFIX.length());
		byte[] bytes = files.get(file);
		if (bytes == null) {
			CoworkServer.send(ex, 404, "text/plain", new byte[0]);
		} else {
			CoworkServer.send(ex, 200, file.endsWith(".png") ? "image/png" : "image/jpeg", bytes);
		}
	}
}
