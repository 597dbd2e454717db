package com.landebex.server;

/** What tests read of the backend replacement that no path serves: the SMS code a phone got, a stored user. */
public class Peek {

	public static String code(CoworkServer server, String phone) {
		return server.accounts.codes.get(phone);
	}

	public static String user(CoworkServer server, String id, String key) {
		return server.accounts.byId(id).optString(key);
	}
}
