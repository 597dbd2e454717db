package com.landebex.server;

/** Thrown by a route: the reply gets a code other than 1 and this message, which the app shows. */
public class Fail extends Exception {
	public Fail(String message) {
		super(message);
	}
}
