/*
 * Static file helpers: each writer first calls createFile to make the parent directories and an
 * empty file, then overwrites it through a FileOutputStream that is closed in a finally block.
 */
package com.nd.android.player.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.graphics.Bitmap;

/**
 * 文件读写、复制、删除
 */
public class FileUtil {

	/** 创建文件（连同上级目录），已存在时不动 */
	public static File createFile(File file) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// The booleans from mkdirs and createNewFile are not checked; a failure shows up when
			// the caller opens the stream.
			parent.mkdirs();
		}
		if (!file.exists()) {
			file.createNewFile();
		}
		return file;
	}

	/** 以UTF-8写入字符串（覆盖原内容）；content为null时不写 */
	public static void stringWriteToFile(File file, String content) throws IOException {
		if (content == null) {
			// A null content throws IOException, so nothing is created or written.
			throw new IOException("content is null: " + file);
		}
		createFile(file);
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/** 把图片按扩展名存为PNG或JPEG；bitmap为null时不写 */
	public static void bitmapWriteToFile(File file, Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			throw new IOException("bitmap is null: " + file);
		}
		createFile(file);
		OutputStream out = new FileOutputStream(file);
		try {
			// Names ending in .png in any case are written as PNG, every other name as JPEG;
			// quality 90 only affects JPEG.
			Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			bitmap.compress(format, 90, out);
		} finally {
			out.close();
		}
	}

	/**
	 * Copies in to dest in 8 KB chunks, overwriting dest, and closes both streams even on failure,
	 * so the caller's stream is used up.
	 */
	public static void copyFile(InputStream in, File dest) throws IOException {
		createFile(dest);
		OutputStream out = new FileOutputStream(dest);
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	/** 删除一个文件 */
	public static boolean delele(String path) {
		// Deletes only a file or an empty directory; a non-empty directory returns false.
		return new File(path).delete();
	}

	/** 删除目录及其下所有内容 */
	public static boolean deleteDirectory(String path) {
		File dir = new File(path);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDirectory(f.getAbsolutePath());
				} else {
					f.delete();
				}
			}
		}
		// Child deletions are not checked; the result is only whether the top directory itself
		// went away.
		return dir.delete();
	}
}
