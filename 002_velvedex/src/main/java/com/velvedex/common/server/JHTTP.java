/*
 * Serves files over HTTP/1.0: the constructor canonicalises the document root and binds the
 * listening socket, and run accepts connections and hands each to a daemon thread that calls
 * serve. serve reads the request line, skips the headers, maps the path under the root, then
 * writes the status and headers through reply and, for GET only, the file bytes. Each connection
 * carries one request and is closed afterwards.
 */
package com.velvedex.common.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.StringTokenizer;

/**
 * A small HTTP/1.0 file server: answers GET and HEAD with the files below its document root, one
 * thread per connection. It listens on the given port of the address in the crepos.address
 * property (the loopback address when that is not set).
 */
public class JHTTP extends Thread {
	private final File documentRoot;

	private final ServerSocket server;

	public JHTTP(File documentRoot, int port) throws IOException {
		super("JHTTP-" + port);
		// Canonical form, so the containment check in serve compares two canonical paths.
		this.documentRoot = documentRoot.getCanonicalFile();
		if (!this.documentRoot.isDirectory())
			throw new IOException(documentRoot + " is not a directory");
		// Up to 50 connections may wait to be accepted.
		server = new ServerSocket(port, 50, InetAddress.getByName(System.getProperty("crepos.address")));
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket connection = server.accept();
				Thread t = new Thread("JHTTP request") {
					public void run() {
						serve(connection);
					}
				};
				// Daemon threads do not keep the JVM running for requests still in flight.
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// An accept failure is only reported; the loop keeps accepting while the socket
				// stays open.
				System.err.println("JHTTP: " + e.getMessage());
			}
		}
	}

	void serve(Socket connection) {
		try {
			OutputStream out = connection.getOutputStream();
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "ISO-8859-1"));
			String line = in.readLine();
			StringTokenizer st = new StringTokenizer(line == null ? "" : line);
			String method = st.hasMoreTokens() ? st.nextToken() : "";
			String path = st.hasMoreTokens() ? st.nextToken() : "/";
			// Reads up to the blank line that ends the headers; their content is ignored.
			while ((line = in.readLine()) != null && line.length() > 0) {
			}
			if (!method.equals("GET") && !method.equals("HEAD")) {
				reply(out, "501 Not Implemented", null);
				return;
			}
			int query = path.indexOf('?');
			if (query >= 0)
				path = path.substring(0, query);
			// Decoding and then canonicalising resolves "..", so "/../x" lands outside the root
			// and the check below answers 404.
			File file = new File(documentRoot, URLDecoder.decode(path, "UTF-8")).getCanonicalFile();
			// A request for a directory serves its index.html, e.g. "/" gives the root's
			// index.html.
			if (file.isDirectory())
				file = new File(file, "index.html");
			if (!file.toPath().startsWith(documentRoot.toPath()) || !file.isFile() || !file.canRead()) {
				reply(out, "404 File Not Found", null);
				return;
			}
			reply(out, "200 OK", file);
			if (method.equals("GET")) {
				Files.copy(file.toPath(), out);
			}
			out.flush();
		} catch (IOException e) {
			System.err.println("JHTTP: " + e.getMessage());
		} finally {
			try {
				connection.close();
			} catch (IOException e) {
			}
		}
	}

	private void reply(OutputStream out, String status, File file) throws IOException {
		StringBuilder header = new StringBuilder("HTTP/1.0 ").append(status).append("\r\n");
		header.append("Server: JHTTP\r\n");
		if (file != null) {
			String type = URLConnection.guessContentTypeFromName(file.getName());
			header.append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append("\r\n");
			// HEAD gets the same Content-Length as GET, though no body follows.
			header.append("Content-Length: ").append(file.length()).append("\r\n");
		}
		header.append("\r\n");
		out.write(header.toString().getBytes("ISO-8859-1"));
		out.flush();
	}
}
