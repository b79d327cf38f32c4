package com.nd.miniserver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import android.app.Activity;

/**
 * Stand-in for the file-transfer server bridge (com.nd.miniserver.JNIInterface) whose native library,
 * libminiserver, FileTransferActivity loads (stand-in: stubs/native/miniserver.c). Form chosen: the HTTP
 * server is plain Java here (a ServerSocket on loopback, a thread per connection) and the native library
 * only has to load. Any GET answers a page listing the root folder with an upload form; a
 * multipart/form-data POST saves each file part into the root folder, then answers the listing.
 */
public class JNIInterface {

	private static ServerSocket server;
	private static Thread acceptThread;
	private static File rootDir;
	private static final AtomicInteger uploading = new AtomicInteger();

	/** Listens on the given port, or the next free one after it. */
	public static boolean httpStart(String root, String webRoot, Activity activity, int port) {
		rootDir = new File(root);
		rootDir.mkdirs();
		for (int p = port; server == null && p < port + 100; p++) {
			try {
				server = new ServerSocket(p, 50, InetAddress.getByName("127.0.0.1"));
			} catch (IOException e) {
			}
		}
		if (server == null) {
			return false;
		}
		final ServerSocket listening = server;
		acceptThread = new Thread() {
			public void run() {
				try {
					while (true) {
						final Socket client = listening.accept();
						new Thread() {
							public void run() {
								serve(client);
							}
						}.start();
					}
				} catch (IOException e) {
					// closed by httpStop
				}
			}
		};
		acceptThread.start();
		return true;
	}

	public static String getIP() {
		return server == null ? "0.0.0.0" : server.getInetAddress().getHostAddress();
	}

	public static int getListeningPort() {
		return server == null ? 0 : server.getLocalPort();
	}

	/** The number of uploads running now. */
	public static int httpIsUploadfile() {
		return uploading.get();
	}

	/** Closes the listening socket; it is gone once the accepting thread has ended. */
	public static void httpStop(boolean force) {
		try {
			if (server != null) {
				server.close();
				acceptThread.join();
			}
		} catch (Exception e) {
		}
		server = null;
	}

	private static void serve(Socket client) {
		try {
			InputStream in = new BufferedInputStream(client.getInputStream());
			String request = readLine(in);
			String boundary = null;
			String line;
			while ((line = readLine(in)) != null && line.length() > 0) {
				int i = line.indexOf("boundary=");
				if (line.toLowerCase().startsWith("content-type:") && i > 0) {
					boundary = line.substring(i + 9).replace("\"", "");
				}
			}
			if (request != null && request.startsWith("POST") && boundary != null) {
				uploading.incrementAndGet();
				try {
					receive(in, boundary);
				} finally {
					uploading.decrementAndGet();
				}
			}
			byte[] page = listing().getBytes("UTF-8");
			OutputStream out = client.getOutputStream();
			out.write(("HTTP/1.0 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
					+ page.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
			out.write(page);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				client.close();
			} catch (IOException e) {
			}
		}
	}

	/** Saves each part that carries a file name into the root folder under that name. */
	private static void receive(InputStream in, String boundary) throws IOException {
		byte[] delimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");
		readLine(in); // the first "--boundary"
		while (true) {
			String name = null;
			String line;
			while ((line = readLine(in)) != null && line.length() > 0) {
				int i = line.indexOf("filename=\"");
				if (i >= 0) {
					name = new File(line.substring(i + 10, line.indexOf('"', i + 10))).getName();
				}
			}
			if (line == null) {
				return;
			}
			OutputStream out = (name == null || name.length() == 0) ? new ByteArrayOutputStream()
					: new BufferedOutputStream(new FileOutputStream(new File(rootDir, name)));
			boolean found;
			try {
				found = copyUntil(in, out, delimiter);
			} finally {
				out.close();
			}
			// after the delimiter: "--" ends the body, a line end starts the next part
			String rest = found ? readLine(in) : null;
			if (rest == null || rest.startsWith("--")) {
				return;
			}
		}
	}

	/** Copies until the delimiter, which holds one '\r', at its start, so a failed match can only restart there. */
	private static boolean copyUntil(InputStream in, OutputStream out, byte[] delimiter) throws IOException {
		int matched = 0;
		int b;
		while ((b = in.read()) != -1) {
			if (b == (delimiter[matched] & 0xFF)) {
				if (++matched == delimiter.length) {
					return true;
				}
				continue;
			}
			if (matched > 0) {
				out.write(delimiter, 0, matched);
				matched = 0;
				if (b == delimiter[0]) {
					matched = 1;
					continue;
				}
			}
			out.write(b);
		}
		return false;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			line.write(b);
		}
		if (b == -1 && line.size() == 0) {
			return null;
		}
		String s = line.toString("UTF-8");
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	private static String listing() {
		StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>"
				+ "<form method=\"post\" enctype=\"multipart/form-data\"><input type=\"file\" name=\"file\"/>"
				+ "<input type=\"submit\" value=\"上传\"/></form><ul>");
		File[] files = rootDir.listFiles();
		if (files != null) {
			for (File f : files) {
				page.append("<li>").append(f.getName()).append(" (").append(f.length()).append(")</li>");
			}
		}
		return page.append("</ul></body></html>").toString();
	}
}
