package com.eltarex.updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for the maker's update and feedback server, which can't be had: GET /version serves
 * the version file (code, name, download address and notes, one a line), POST /feedback stores
 * the text it receives. Run it with: java com.eltarex.updateserver.UpdateServer PORT VERSION_FILE
 */
public final class UpdateServer {

	private final HttpServer http;
	private volatile String versionFile;
	/** Every feedback text received, in order. */
	public final List<String> feedback = new CopyOnWriteArrayList<String>();

	public UpdateServer(int port, String versionFile) throws IOException {
		this.versionFile = versionFile;
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/version", exchange -> send(exchange, 200, this.versionFile));
		http.createContext("/feedback", exchange -> {
			if (!"POST".equals(exchange.getRequestMethod())) {
				send(exchange, 405, "");
				return;
			}
			feedback.add(readAll(exchange.getRequestBody()));
			send(exchange, 200, "OK");
		});
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void setVersionFile(String versionFile) {
		this.versionFile = versionFile;
	}

	public void stop() {
		http.stop(0);
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			out.write(buffer, 0, n);
		return out.toString("UTF-8");
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws Exception {
		String version = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(args[1])), "UTF-8");
		UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), version);
		System.out.println("update server on port " + server.getPort());
	}
}
