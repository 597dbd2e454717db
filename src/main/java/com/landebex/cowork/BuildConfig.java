package com.landebex.cowork;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
