/*
 * Callback interface that receives one text line per call.
 */
package com.eltarex.ftp;

public interface LineListener {
  void onLine(String line);
}
