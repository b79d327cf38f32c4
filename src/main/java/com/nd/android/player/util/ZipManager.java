/*
 * Extracts every entry of a zip file under a target directory, creating parent directories as it
 * goes and copying each file's bytes through one shared 8 KB buffer.
 */
package com.nd.android.player.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压zip包
 */
public class ZipManager {

	/** 把zipPath解压到destDir下，保留包内目录结构 */
	public static void releaseZipToFile(String zipPath, String destDir) throws IOException {
		File dest = new File(destDir);
		InputStream in = new FileInputStream(zipPath);
		ZipInputStream zis = new ZipInputStream(in);
		try {
			ZipEntry entry;
			byte[] buf = new byte[8192];
			while ((entry = zis.getNextEntry()) != null) {
				File f = new File(dest, entry.getName());
				// Comparing canonical paths rejects entries such as ../x that resolve outside
				// destDir, and the whole call then fails with files already written left in place.
				// Adding the separator keeps /a/out from matching /a/outside.
				String root = dest.getCanonicalPath();
				String path = f.getCanonicalPath();
				if (!path.equals(root) && !path.startsWith(root + File.separator)) {
					throw new IOException("zip entry outside target dir: " + entry.getName());
				}
				if (entry.isDirectory()) {
					f.mkdirs();
					continue;
				}
				f.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(f);
				try {
					int n;
					while ((n = zis.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zis.close();
		}
	}
}
