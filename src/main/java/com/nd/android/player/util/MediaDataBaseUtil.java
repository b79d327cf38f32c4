/*
 * Looks up video rows in the external MediaStore by exact file path and copies ID, duration and
 * bookmark into a VideoItem; getUnWatchNumber repeats that lookup for each supported file in one
 * directory.
 */
package com.nd.android.player.util;

import java.io.File;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.nd.android.player.bean.VideoItem;

/**
 * 媒体库中视频的ID、时长、书签（已播放位置）
 */
public class MediaDataBaseUtil {

	/**
	 * Column order here fixes the indexes 0, 1 and 2 read from the cursor.
	 */
	private static final String[] PROJECTION = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION,
			MediaStore.Video.Media.BOOKMARK };

	/** 按文件路径从媒体库取ID、时长、书签填入item；媒体库中没有时不动 */
	public static void setVideoItemFromDataBase(Context ctx, VideoItem item) {
		Cursor c = ctx.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION,
				MediaStore.Video.Media.DATA + " = ?", new String[] { item.getFilePath() }, null);
		if (c == null) {
			return;
		}
		try {
			if (c.moveToFirst()) {
				item.setID(c.getLong(0));
				item.setDuration(c.getLong(1));
				item.setBookMark(c.getLong(2));
			}
		} finally {
			c.close();
		}
	}

	/** 目录下未播放过（书签为0）的视频个数 */
	public static int getUnWatchNumber(Context ctx, String dir) {
		int count = 0;
		// Not recursive, and one query per file; a file with no media library row keeps the
		// bookmark a new VideoItem starts with.
		for (File f : TheUtility.listFiles(dir, TheUtility.mSupportMediaTypeList, null, false)) {
			VideoItem item = new VideoItem();
			item.setOnlyFilePath(f.getAbsolutePath());
			setVideoItemFromDataBase(ctx, item);
			if (item.getBookMark() == 0) {
				count++;
			}
		}
		return count;
	}
}
