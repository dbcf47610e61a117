/*
 * Orders names by String.compareTo, a case-sensitive comparison of UTF-16 code units, so "Zeta"
 * sorts before "alpha".
 */
package com.eltarex.miniftpserver;

import java.util.Comparator;

/**
 * 
 * 名称排序
 * 
 */
final class NameComparator implements Comparator<String> {
	
	private MainDirSelector selector;
	NameComparator(MainDirSelector selector) {
		this.selector = selector;
	}
	
	@Override
	public final int compare(String first, String second) {
		return first.compareTo(second);
	}
}
