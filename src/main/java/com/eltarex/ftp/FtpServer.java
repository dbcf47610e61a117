package com.eltarex.ftp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The FTP server: listens on its port, hands each accepted client a ClientHandler and serves the
 * settings, passive ports, logins and permissions that the sessions ask for. Anonymous logins
 * (login not required) all get the anonymous permissions; a subclass checks named users.
 */
public class FtpServer implements FtpServerContext {
  /** The permission names in the order of the stored true/false flags. */
  public static final String[] PERMISSION_NAMES = { "browse", "upload", "download", "modify", "newfolder", "vmount", "query" };
  
  volatile boolean running = false;
  
  volatile int freeSlots = 0;
  
  ServerSocket serverSocket = null;
  
  IpFilter ipFilter = null;
  
  FileSystem fileSystem = null;
  
  final List<ClientHandler> clients = new CopyOnWriteArrayList<ClientHandler>();
  
  LineListener logger = null;
  
  private int port = 0;
  
  private int timeout = 0;
  
  private String rootDir = null;
  
  private String localAddress = null;
  
  private boolean loginRequired = false;
  
  private PermissionList anonymousPermissions = null;
  
  private Deque<Integer> passivePorts = new ArrayDeque<Integer>();
  
  private Thread acceptor = null;
  
  public FtpServer(FileSystem fileSystem, LineListener logger, String rootDir, int port, int dataPortBegin, int dataPortEnd, int timeout, int maxConnections, List<String> blocked, boolean loginRequired, PermissionList anonymousPermissions, String localAddress) {
    this.fileSystem = fileSystem;
    this.logger = logger;
    this.rootDir = rootDir;
    this.port = port;
    for (int p = dataPortBegin; p <= dataPortEnd; p++)
      this.passivePorts.add(p); 
    this.timeout = timeout;
    this.freeSlots = maxConnections;
    this.ipFilter = new IpFilter(blocked);
    this.loginRequired = loginRequired;
    this.anonymousPermissions = anonymousPermissions;
    this.localAddress = localAddress;
  }
  
  /** Turns the stored flags into the list of the permissions they grant. */
  public static PermissionList permissionsFrom(boolean[] flags) {
    List<String> granted = new ArrayList<String>();
    for (int i = 0; i < flags.length && i < PERMISSION_NAMES.length; i++) {
      if (flags[i])
        granted.add(PERMISSION_NAMES[i]); 
    } 
    return new PermissionList(granted);
  }
  
  public final void start() throws IOException {
    this.serverSocket = new ServerSocket();
    this.serverSocket.setReuseAddress(true);
    this.serverSocket.bind(new InetSocketAddress(this.port));
    this.running = true;
    this.acceptor = new ConnectionAcceptor(this);
    this.acceptor.start();
  }
  
  /** Stops accepting; the clients already connected stay. */
  final void stopListening() {
    this.running = false;
    try {
      if (this.serverSocket != null)
        this.serverSocket.close(); 
    } catch (IOException e) {
      e.printStackTrace();
    } 
  }
  
  /**
   * Closes the port and every client. The port is free once the acceptor has left accept(), so
   * that a new server can bind it at once.
   */
  public final void stop() {
    stopListening();
    try {
      this.acceptor.join(1000L);
    } catch (InterruptedException e) {
      e.printStackTrace();
    } 
    for (ClientHandler client : this.clients)
      client.close(); 
  }
  
  public final List<ClientHandler> getClients() {
    return this.clients;
  }
  
  /** The idle timeout in seconds. */
  @Override
  public final int getIdleTimeout() {
    return this.timeout;
  }
  
  /** Takes a passive port back. */
  @Override
  public final synchronized void releasePassivePort(int port) {
    if (!this.passivePorts.contains(port))
      this.passivePorts.addLast(port); 
  }
  
  @Override
  public final synchronized int getPassivePort() {
    Integer port = this.passivePorts.pollFirst();
    return (port == null) ? -1 : port;
  }
  
  /** Called when a client closes: its slot is free again. */
  @Override
  public void removeClient(ClientHandler client) {
    this.clients.remove(client);
    synchronized (this) {
      this.freeSlots++;
    } 
    log("client closed, now listUsers " + this.clients.size());
  }
  
  @Override
  public final void log(String message) {
    this.logger.onLine(message.endsWith("\n") ? message : message + "\r\n");
  }
  
  @Override
  public void logActivity(String user, String message) {
    log(user + ": " + message);
  }
  
  @Override
  public final String getWelcome() {
    return "MiniFtpServer ready.";
  }
  
  /**
   * Resolves the "." and ".." segments of a path below the root directory. A ".." never climbs
   * above the root.
   */
  @Override
  public final String normalizePath(String path) {
    Deque<String> segments = new ArrayDeque<String>();
    for (String segment : path.substring(Math.min(this.rootDir.length(), path.length())).split("/")) {
      if (segment.equals("..")) {
        segments.pollLast();
      } else if (segment.length() > 0 && !segment.equals(".")) {
        segments.addLast(segment);
      } 
    } 
    StringBuilder result = new StringBuilder(this.rootDir);
    for (String segment : segments)
      result.append('/').append(segment); 
    return result.toString();
  }
  
  @Override
  public boolean checkLogin(String user, String password) {
    return !this.loginRequired;
  }
  
  @Override
  public final String getSystemType() {
    return "Windows_NT";
  }
  
  @Override
  public PermissionList getPermissions(String user) {
    return this.anonymousPermissions;
  }
  
  @Override
  public final String getRootDir() {
    return this.rootDir;
  }
  
  @Override
  public final String getLocalAddress() {
    return this.localAddress;
  }
  
  @Override
  public final boolean isLoginRequired() {
    return this.loginRequired;
  }
}
