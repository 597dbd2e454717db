// Stand-in for the instant-messaging SDK (io.rong), which can't be had: a small in-memory replacement.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * A chat group as a GroupInfoProvider returns it; the portrait may be null.
 */
public class Group {
	private final String name;
	private final Uri portraitUri;

	public Group(String id, String name, Uri portraitUri) {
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
