package com.liu.mframe.helps;

import java.util.Comparator;

/** Sorts parameter names in ascending order, as the request sign needs. */
public class MapKeyComparator implements Comparator<String> {
	@Override
	public int compare(String a, String b) {
		return a.compareTo(b);
	}
}
