/*
 * Logs every line it receives to the Android debug log and also appends it to a log file on
 * external storage. The constructor opens the file once, and each later onLine call writes to that
 * same stream.
 */
package com.eltarex.ftp2;

import android.util.Log;

import com.eltarex.ftp.LineListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileLogger implements LineListener {
	private File logFile;
	private FileOutputStream logStream;
	
	public FileLogger(){
		super();
		// The file is created up front so that the stream below can open it; if creation fails,
		// the stream open is still attempted.
		this.logFile = new File("/sdcard/miniftpserver.log");
		if (!this.logFile.exists()){
			try {
				this.logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			// This stream is not in append mode, so each new FileLogger truncates the log left by
			// the previous run.
			this.logStream = new FileOutputStream(this.logFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onLine(String line){
		if (line != null){
			Log.d("MINIFTPSERVER", line);
			// The log file may not have opened; the line then only goes to the system log.
			if (this.logStream != null)
			try {
				// No line separator is added, so the file holds exactly the text callers pass,
				// encoded with the platform default charset.
				this.logStream.write(line.getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			Log.e("MINIFTPSERVER", "null");
			if (this.logStream != null)
			try {
				this.logStream.write("null".getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
