/*
 * Contract for stored user accounts, their limits and their permission lists.
 */
package com.eltarex.ftp;

public interface AccountStore {
  PermissionList getPermissions(String user);
  
  void setAccount(String user, String value);
  
  boolean addAccount(String user, String password, int limit);
  
  void setLimit(String user, int limit);
  
  boolean hasAccount(String user);
}
