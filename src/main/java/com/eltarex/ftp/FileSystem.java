package com.eltarex.ftp;

import java.io.IOException;

/**
 * File access for one connection. openFile, openForRead, seek, read, write and closeFile act on
 * one current stream.
 * UploadTask passes overwrite=false only when resuming at a REST offset.
 */
public interface FileSystem {
  int read(byte[] buffer, int length);
  
  void enableVirtualView();
  
  void seek(long offset);
  
  boolean rename(String from, String to);
  
  boolean openFile(String path, boolean overwrite);
  
  void setFindMode();
  
  String getDisplayName(String path);
  
  void write(byte[] buffer, int length) throws IOException;
  
  void closeFile();
  
  boolean delete(String path);
  
  FileSystem createView();
  
  boolean removeDir(String path);
  
  boolean openForRead(String path);
  
  String list(String path);
  
  boolean mkdir(String path);
  
  boolean exists(String path);
  
  boolean isFile(String path);
  
  long getSize(String path);
}
