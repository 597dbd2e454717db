package com.landebex.tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Posts keep an emoji as its code point in hex between tags, e.g. "[e]1f604[/e]", so that a
 * server without 4-byte UTF-8 can store it: encodeEmoji writes them, showEmoji turns them back
 * into the characters.
 */
public class ParseEmojiMsgUtil {

	private static final Pattern EMOJI = Pattern.compile("\\[e\\]([0-9a-fA-F]{1,6})\\[/e\\]");

	/** Emoji outside the 16-bit range as "[e]<hex code point>[/e]". */
	public static String encodeEmoji(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length();) {
			int cp = text.codePointAt(i);
			if (cp > 0xFFFF) {
				sb.append("[e]").append(Integer.toHexString(cp)).append("[/e]");
			} else {
				sb.appendCodePoint(cp);
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	public static CharSequence showEmoji(String msg) {
		if (msg == null) {
			return "";
		}
		Matcher m = EMOJI.matcher(msg);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			int cp = Integer.parseInt(m.group(1), 16);
			String text = Character.isValidCodePoint(cp) ? new String(Character.toChars(cp)) : m.group();
			m.appendReplacement(sb, Matcher.quoteReplacement(text));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
