package com.eltarex.ftp;

public final class LoginCommandHandler implements CommandHandler {
  private FtpSession session = null;
  
  public LoginCommandHandler(FtpSession session) {
    this.session = session;
  }
  
  /**
   * Acts only when a user name is already set. Otherwise no reply is sent. On success, setUser
   * also loads permissions.
   */
  @Override
  public final void execute(String command, String password) {
    if (this.session.userName != null)
      if (this.session.server.checkLogin(this.session.userName, password)) {
        this.session.client.setUser(this.session.userName);
        this.session.reply("230", "User " + this.session.userName + " logged in.");
      } else {
        this.session.reply("530", "User " + this.session.userName + " can not log in.");
      }  
  }
}
