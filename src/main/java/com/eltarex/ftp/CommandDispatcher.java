/*
 * Gates every control command on login and permissions before running its handler. The constructor
 * fills two maps from one table: each name maps to its handler, and to a required permission where
 * one is given. execute upper-cases the name and answers 502 for an unknown one. It lets the names
 * in OPEN through unchecked. Otherwise it asks the session's client for its granted permissions:
 * null means no login yet (530), and a missing required permission gives 550.
 */
package com.eltarex.ftp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Maps each command name to its handler. The login's permissions decide first whether the
 * command may run.
 */
final class CommandDispatcher implements CommandHandler {
  /** Commands that run before a login. */
  private static final Set<String> OPEN = new HashSet<String>(Arrays.asList("CONNECT", "USER", "PASS", "QUIT", "SYST", "FEAT", "NOOP"));
  
  /** Commands that use the data connection; a refused one hands it back. */
  private static final Set<String> TRANSFERS = new HashSet<String>(Arrays.asList("RETR", "STOR", "APPE", "LIST"));
  
  private FtpSession session = null;
  
  private Map<String, CommandHandler> handlers = new HashMap<String, CommandHandler>();
  
  /** The permission each command needs; the others need only a login. */
  private Map<String, String> permissions = new HashMap<String, String>();
  
  CommandDispatcher(FtpSession session) {
    this.session = session;
    add("CONNECT", null, new WelcomeCommandHandler(session));
    add("USER", null, new UserCommand(session));
    add("PASS", null, new LoginCommandHandler(session));
    add("QUIT", null, new QuitCommandHandler(session));
    add("SYST", null, new SystCommand(session));
    add("FEAT", null, new FeatCommandHandler(session));
    add("NOOP", null, new NoopCommandHandler(session));
    // TYPE through REST register no permission, so once a login exists they run for any user.
    add("TYPE", null, new TypeCommand(session));
    add("PWD", null, new PwdCommand(session));
    add("PASV", null, new PasvCommandHandler(session));
    add("REST", null, new RestCommand(session));
    add("CWD", "browse", new CwdCommand(session));
    add("LIST", "browse", new ListCommand(session));
    add("STOR", "upload", new StoreCommand(session));
    add("APPE", "upload", new AppendCommand(session));
    add("RETR", "download", new RetrCommand(session));
    add("SIZE", "download", new SizeCommand(session));
    add("DELE", "modify", new DeleCommandHandler(session));
    add("RMD", "modify", new RemoveDirCommand(session));
    add("RNFR", "modify", new RenameFromCommand(session));
    add("RNTO", "modify", new RenameToCommand(session));
    add("MKD", "newfolder", new MakeDirCommand(session));
  }
  
  private void add(String command, String permission, CommandHandler handler) {
    this.handlers.put(command, handler);
    if (permission != null)
      this.permissions.put(command, permission); 
  }
  
  @Override
  public final void execute(String command, String argument) {
    // Locale.ENGLISH keeps the upper-casing independent of the device locale, so "list" finds
    // "LIST". The handler still receives the client's own spelling, which its equalsIgnoreCase
    // check accepts.
    String name = command.toUpperCase(Locale.ENGLISH);
    CommandHandler handler = this.handlers.get(name);
    if (handler == null) {
      this.session.reply("502", "Command not implemented.");
      return;
    } 
    if (!OPEN.contains(name)) {
      PermissionList granted = this.session.client.getPermissions();
      if (granted == null) {
        refuse(name, "530", "Please login with USER and PASS.");
        return;
      } 
      String needed = this.permissions.get(name);
      // Example: a login granted only browse and download sends STOR, which needs upload; it gets
      // 550, and because STOR is in TRANSFERS the accepted data connection is closed too.
      if (needed != null && !granted.allows(needed)) {
        refuse(name, "550", "Permission denied.");
        return;
      } 
    } 
    handler.execute(command, argument);
  }
  
  private void refuse(String name, String code, String message) {
    this.session.reply(code, message);
    // Only the four transfer commands have a data connection waiting for them, so other refusals
    // leave the data side alone.
    if (TRANSFERS.contains(name))
      this.session.closeAcceptedDataConnection(); 
  }
}
