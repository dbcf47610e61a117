/*
 * Wraps a list of permission names. allows() is true only for a listed name, and false when the
 * list is null.
 */
package com.eltarex.ftp;

import java.util.List;

public final class PermissionList {
  private List<String> permissions = null;
  
  public PermissionList(List<String> permissions) {
    this.permissions = permissions;
  }
  
  public final boolean allows(String permission) {
    return (this.permissions != null) ? this.permissions.contains(permission) : false;
  }
}
