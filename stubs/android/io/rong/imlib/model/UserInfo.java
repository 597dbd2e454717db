// Stand-in for the instant-messaging SDK (io.rong), which can't be had: a small in-memory replacement.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * A chat user as a UserInfoProvider returns it: the name shown and its portrait.
 */
public class UserInfo {
	private final String name;
	private final Uri portraitUri;

	public UserInfo(String userId, String name, Uri portraitUri) {
		this.name = name;
		this.portraitUri = portraitUri;
	}

	public String getName() {
		return name;
	}

	public Uri getPortraitUri() {
		return portraitUri;
	}
}
