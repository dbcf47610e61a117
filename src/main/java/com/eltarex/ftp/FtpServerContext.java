package com.eltarex.ftp;

/**
 * Server-wide services that sessions use: settings, logging, login checks and per-user
 * permissions.
 */
public interface FtpServerContext {
  int getPort();
  
  void setPort(int port);
  
  void addClient(ClientHandler client);
  
  void log(String message);
  
  void logPair(String user, String message);
  
  String getWelcome();
  
  String getDisplayName(String path);
  
  boolean checkLogin(String user, String password);
  
  String getServerName();
  
  PermissionList getPermissions(String user);
  
  String getRootDir();
  
  int getPassivePort();
  
  String getLocalAddress();
  
  boolean isLoginRequired();
}
