/*
 * File filter that accepts an entry only when it is a directory, so listings built with it never
 * include plain files.
 */
package com.eltarex.miniftpserver;

import java.io.File;
import java.io.FileFilter;

/**
 * 
 * 仅列出目录
 * 
 */
final class DirectoryFilter implements FileFilter {
	
	private MainDirSelector selector;
	DirectoryFilter(MainDirSelector selector) {
		this.selector = selector;
	}
	
	@Override
	public final boolean accept(File file) {
		return file.isDirectory();
	}
}
