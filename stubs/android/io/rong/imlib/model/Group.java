// Stand-in for the instant-messaging SDK (io.rong), which can't be had: a small in-memory replacement.
package io.rong.imlib.model;

import android.net.Uri;

/**
 * A chat group as a GroupInfoProvider returns it; the portrait may be null.
 */
public class Group {
	private final String id;
	private final String name;
	private final Uri portraitUri;

	public Group(String id, String name, Uri portraitUri) {
		this.id = id;
		this.name = name;
		this.portraitUri = portraitUri;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Uri getPortraitUri() {
		return portraitUri;
	}
}
