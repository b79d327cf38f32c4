/*
 * Exercises the HTTP bridge directly, without any activity. It starts the server on a port that is
 * already taken and checks that it moved, then lists a file that was already there. It uploads a
 * 5000-byte binary file with a non-ASCII name, checks the saved bytes and that the upload count is
 * back to zero, and finally checks that a stopped server no longer answers.
 */
package com.nd.miniserver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JNIInterfaceTest {

	/**
	 * A fresh folder for each test, deleted afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void serverListsTheFolderAndSavesAnUploadIntoIt() throws Exception {
		File root = tmp.newFolder("Video");
		Files.write(new File(root, "old.mp4").toPath(), new byte[] {1, 2, 3});
		// Port 0 gets a free port, which stays bound through this block so the server's attempt at
		// it fails.
		try (ServerSocket taken = new ServerSocket(0)) {
			// the asked port is busy: the server takes a following one
			assertTrue(JNIInterface.httpStart(root.getPath(), root.getPath(), null, taken.getLocalPort()));
			assertNotEquals(taken.getLocalPort(), JNIInterface.getListeningPort());
		}
		// The server keeps its own port after the blocking socket closes, so the URL stays valid.
		String url = "http://" + JNIInterface.getIP() + ":" + JNIInterface.getListeningPort() + "/";
		try {
			assertEquals("127.0.0.1", JNIInterface.getIP());
			assertTrue(get(url).contains("old.mp4"));

			byte[] video = new byte[5000];
			for (int i = 0; i < video.length; i++) {
				// i % 251 cycles through 0..250, so bytes 13, 10 and 45 each occur 20 times, which
				// tests that partial delimiter matches are not cut out of the data.
				video[i] = (byte) (i % 251); // holds '\r', '\n' and '-' bytes
			}
			HttpURLConnection post = (HttpURLConnection) new URL(url).openConnection();
			post.setDoOutput(true);
			post.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
			try (OutputStream out = post.getOutputStream()) {
				// The name is sent as UTF-8 and must come back unchanged in both the listing and
				// the saved file's name.
				out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"新片.mp4\"\r\n"
						+ "Content-Type: video/mp4\r\n\r\n").getBytes("UTF-8"));
				out.write(video);
				out.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
			}
			String page = read(post.getInputStream());
			assertTrue(page.contains("新片.mp4") && page.contains("old.mp4"));
			assertArrayEquals(video, Files.readAllBytes(new File(root, "新片.mp4").toPath()));
			// A finished upload no longer counts as running.
			assertEquals(0, JNIInterface.httpIsUploadfile());
		} finally {
			// Stopping in finally keeps a failed assert from leaving a server running for later
			// tests.
			JNIInterface.httpStop(false);
		}
		// With no server held, the address falls back to 0.0.0.0.
		assertEquals("0.0.0.0", JNIInterface.getIP());
		try {
			get(url);
			fail("the server still answers after httpStop");
		} catch (java.io.IOException expected) {
		}
	}

	private static String get(String url) throws Exception {
		return read(new URL(url).openStream());
	}

	/**
	 * The stream is closed through try-with-resources, and the whole body is decoded as UTF-8.
	 */
	private static String read(InputStream in) throws Exception {
		try (InputStream i = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			i.transferTo(out);
			return out.toString("UTF-8");
		}
	}
}
