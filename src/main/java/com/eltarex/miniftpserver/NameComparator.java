package com.eltarex.miniftpserver;

import java.util.Comparator;

/**
 * 
 * 名称排序
 * 
 */
final class NameComparator implements Comparator {
	
	private MainDirSelector selector;
	NameComparator(MainDirSelector selector) {
		this.selector = selector;
	}
	
	@Override
	public final int compare(Object arg0, Object arg1) {
		// Case-sensitive String order, so "B" sorts before "a". Items that are not Strings throw
		// ClassCastException.
		return ((String) arg0).compareTo((String) arg1);
	}
}
