/*
 * Looks up a video in the external MediaStore by its exact file path, and fetches the micro
 * thumbnail for the resulting ID.
 */
package com.nd.android.player.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * 视频缩略图
 */
public class VideoUtil {

	/** 媒体库中该视频的小缩略图；不在媒体库中（id<=0）时为null */
	public static Bitmap getVideoThumb(Context ctx, long id) {
		// This also covers the -1 that getVideoIdByPath returns for paths not in the store.
		if (id <= 0) {
			return null;
		}
		return MediaStore.Video.Thumbnails.getThumbnail(ctx.getContentResolver(), id,
				MediaStore.Video.Thumbnails.MICRO_KIND, null);
	}

	/** 媒体库中该路径视频的ID，不在媒体库中时为-1 */
	public static long getVideoIdByPath(Context ctx, String path) {
		Cursor c = ctx.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media._ID }, MediaStore.Video.Media.DATA + " = ?", new String[] { path }, null);
		if (c == null) {
			return -1;
		}
		// Only the first matching row is read, and the cursor is closed on every return path.
		try {
			return c.moveToFirst() ? c.getLong(0) : -1;
		} finally {
			c.close();
		}
	}
}
