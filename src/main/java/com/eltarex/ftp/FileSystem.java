package com.eltarex.ftp;

import java.io.IOException;

/**
 * File access for one connection. openFile, seek, read, write and flush act on one current stream.
 * UploadTask passes overwrite=false only when resuming at a REST offset.
 */
public interface FileSystem {
  int read(byte[] buffer, int length);
  
  void finishTransfer();
  
  void seek(long offset);
  
  boolean rename(String from, String to);
  
  boolean openFile(String path, boolean overwrite);
  
  void setFindMode();
  
  String getDisplayName(String path);
  
  void write(byte[] buffer, int length) throws IOException;
  
  void flush();
  
  boolean isDirectory(String path);
  
  FileSystem createView();
  
  boolean exists2(String path);
  
  boolean canRead(String path);
  
  String getPath(String path);
  
  boolean canWrite(String path);
  
  boolean isHidden(String path);
  
  boolean isFile2(String path);
  
  long getSize(String path);
}
