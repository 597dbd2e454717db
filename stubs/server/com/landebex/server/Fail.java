package com.landebex.server;

/** Backend replacement (see CoworkServer): thrown by a route; the reply gets a code other than 1 and this message, which the app shows. */
public class Fail extends Exception {
	public Fail(String message) {
		super(message);
	}
}
