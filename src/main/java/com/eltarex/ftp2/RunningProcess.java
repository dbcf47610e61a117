/*
 * Holds one parsed ps row: memory in bytes as text, package name and label.
 */
package com.eltarex.ftp2;

final class RunningProcess {
	private FtpFileSystem owner;
	public String memoryText;
	public String packageName;
	public String label;

	RunningProcess(FtpFileSystem ftpFileSystem){
		this.owner = ftpFileSystem;
	}
}
