/*
 * What a command session needs from its connection: user, permissions, closing.
 */
package com.eltarex.ftp;

public interface ClientConnection {
  void setUser(String user);
  
  void close();
  
  PermissionList getPermissions();
}
