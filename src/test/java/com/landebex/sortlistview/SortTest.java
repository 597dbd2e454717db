package com.landebex.sortlistview;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class SortTest {

	@Test
	public void namesSortByPinyinLetterWithHashLast() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("zhangsan", parser.getSelling("张三"));
		List<SortModel> list = new ArrayList<SortModel>();
		// As the contact screens file a name: the first letter of its pinyin, or "#".
		for (String name : new String[] { "张三", "123", "李四", "Bob", "王五", "安娜" }) {
			SortModel m = new SortModel();
			m.setName(name);
			String first = parser.getSelling(name).substring(0, 1).toUpperCase();
			m.setSortLetters(first.matches("[A-Z]") ? first : "#");
			list.add(m);
		}
		Collections.sort(list, new PinyinComparator());
		List<String> names = new ArrayList<String>();
		for (SortModel m : list) {
			names.add(m.getName());
		}
		assertEquals("[安娜, Bob, 李四, 王五, 张三, 123]", names.toString());
	}
}
