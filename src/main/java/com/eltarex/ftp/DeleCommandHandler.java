/*
 * Handles DELE. The argument is joined to the current directory unless it already begins with the
 * root (compared case-insensitively), and the result is normalized. A ".." segment below the root
 * refuses the delete. Otherwise the session's file system deletes the target: 250 on success, 550
 * otherwise.
 */
package com.eltarex.ftp;

public final class DeleCommandHandler implements CommandHandler {
  private FtpSession session = null;
  
  public DeleCommandHandler(FtpSession session) {
    this.session = session;
  }
  
  @Override
  public final void execute(String command, String path) {
    if (command.equalsIgnoreCase("DELE")) {
      // paths not already under the root directory are resolved against the current directory
      String root = this.session.server.getRootDir();
      // With root "/srv" and currentDir "/srv/a", "x.txt" becomes "/srv/a/x.txt", while
      // "/srv/b.txt" is kept as is.
      if (path.length() >= root.length()) {
        if (!root.equalsIgnoreCase(path.substring(0, root.length())))
          if (path.charAt(0) == '/')
            path = this.session.currentDir + path;
          else
            path = this.session.currentDir + "/" + path;  
      } else if (path.charAt(0) == '/') {
        path = this.session.currentDir + path;
      } else {
        path = this.session.currentDir + "/" + path;
      } 
      String target = this.session.server.normalizePath(path);
      // leavesRoot sees the joined path before normalizing, minus the root prefix. If it finds
      // "..", delete() is never called.
      if (!leavesRoot(path.substring(root.length())) && this.session.fileSystem.delete(target)) {
        this.session.server.logActivity(this.session.userName, "删除文件  “" + this.session.fileSystem.getDisplayName(target) + "”");
        this.session.reply("250", "DELE command successful.");
      } else {
        this.session.reply("550", "No such file or directory.");
      } 
    } 
  }
  
  /**
   * Splits on both slash kinds, so "a\..\b" is caught as well as "a/../b". Spaces around a segment
   * are ignored.
   */
  private static boolean leavesRoot(String relative) {
    for (String segment : relative.split("[/\\\\]")) {
      if (segment.trim().equals(".."))
        return true; 
    } 
    return false;
  }
}
