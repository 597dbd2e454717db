package com.landebex.server;

/** One server path: answers with the reply's data (a JSONObject, a JSONArray, a String or null). */
public interface Route {
	Object answer(Request request) throws Exception;
}
