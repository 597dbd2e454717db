package com.landebex.sortlistview;

import java.util.Comparator;

/** Orders the index by letter, "#" (names that start with no letter) last. */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		boolean h1 = "#".equals(o1.getSortLetters()), h2 = "#".equals(o2.getSortLetters());
		if (h1 || h2) {
			return h1 == h2 ? 0 : h1 ? 1 : -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
