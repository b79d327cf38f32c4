/*
 * Recursively deletes a directory tree, either keeping or removing the top directory.
 */
package com.nd.android.player.util;

import java.io.File;

/**
 * 删除目录
 */
public class DeleteFileUtil {

	/**
	 * 删除目录下的所有文件和子目录，目录本身保留
	 */
	public static boolean deleteFilesUnderDirectory(String path) {
		boolean ok = true;
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File file : files) {
				// The &= keeps going after a failure, so one undeletable entry makes the result
				// false without stopping the rest.
				ok &= delete(file);
			}
		}
		return ok;
	}

	/**
	 * 删除目录及其中的所有文件
	 */
	public static boolean deleteDirectory(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				delete(child);
			}
		}
		// Only the file's own delete decides the result; a directory whose children could not all
		// be removed stays and returns false.
		return file.delete();
	}
}
