package com.eltarex.ftp;

import java.util.List;

public final class PermissionList {
  private List permissions = null;
  
  public PermissionList(List permissions) {
    this.permissions = permissions;
  }
  
  /**
   * A null list grants nothing. Otherwise the permission must match an entry exactly.
   */
  public final boolean allows(String permission) {
    return (this.permissions != null) ? this.permissions.contains(permission) : false;
  }
}
