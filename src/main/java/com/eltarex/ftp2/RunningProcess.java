package com.eltarex.ftp2;

final class RunningProcess {
	private FtpFileSystem owner;
	public String memoryText;
	public String packageName;
	public String label;

	RunningProcess(FtpFileSystem ftpFileSystem){
		this(ftpFileSystem, (byte)0);
	}
	
	private RunningProcess(FtpFileSystem ftpFileSystem, byte b) {
		super();
		this.owner = ftpFileSystem;
	}
}
