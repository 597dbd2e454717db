package com.landebex.server;

/** A path of the backend replacement (stubs/server, see CoworkServer): answers with the reply's data (a JSONObject, a JSONArray, a String or null). */
public interface Route {
	Object answer(Request request) throws Exception;
}
