package com.nd.android.player.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * 视频缩略图
 */
public class VideoUtil {

	/** 媒体库中该视频的小缩略图；不在媒体库中（id<=0）时为null */
	public static Bitmap getVideoThumb(Context ctx, long id) {
		if (id <= 0) {
			return null;
		}
		return MediaStore.Video.Thumbnails.getThumbnail(ctx.getContentResolver(), id,
				MediaStore.Video.Thumbnails.MICRO_KIND, null);
	}
}
