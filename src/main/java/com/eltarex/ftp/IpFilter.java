package com.eltarex.ftp;

import java.util.List;

/**
 * The IP limit list: connections from these addresses are refused.
 */
public final class IpFilter {
  private List<String> blocked = null;
  
  public IpFilter(List<String> blocked) {
    this.blocked = blocked;
  }
  
  public final boolean isBlocked(String address) {
    return this.blocked.contains(address);
  }
}
