/*
 * Server-side services that a connection and its commands use: idle timeout, passive ports, login
 * checks, paths, logging and client removal.
 */
package com.eltarex.ftp;

public interface FtpServerContext {
  int getIdleTimeout();
  
  void releasePassivePort(int port);
  
  void removeClient(ClientHandler client);
  
  void log(String message);
  
  void logActivity(String user, String message);
  
  String getWelcome();
  
  String normalizePath(String path);
  
  boolean checkLogin(String user, String password);
  
  String getSystemType();
  
  PermissionList getPermissions(String user);
  
  String getRootDir();
  
  int getPassivePort();
  
  String getLocalAddress();
  
  boolean isLoginRequired();
}
