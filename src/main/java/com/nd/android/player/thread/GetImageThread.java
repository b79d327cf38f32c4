/*
 * Downloads an image from a URL and stores it at a local path as a JPEG. run opens a stream with a
 * 2000 ms argument, decodes it into a Bitmap, closes the stream, then re-encodes the bitmap into
 * the file. Any exception is printed and swallowed.
 */
package com.nd.android.player.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nd.android.player.util.HttpRemoteRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 下载远程图片并保存到本地
 *
 */
public class GetImageThread implements Runnable {

	/**
	 * 远程图片地址
	 */
	private String url;
	
	/**
	 * 保存地址
	 */
	private String path;
	
	private Context ctx;
	
	/**
	 * 构造函数
	 * @param ctx
	 * @param url
	 * @param path
	 */
	public GetImageThread(Context ctx,String url, String path) {
		this.url = url;
		this.path = path;
		this.ctx = ctx;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		File file = new File(path);
		try {
			InputStream ins = HttpRemoteRequest.getInputStreamFromURL(ctx, url,
							2000L);
			Bitmap bitmap;
			try {
				bitmap = BitmapFactory.decodeStream(ins);
			} finally {
				if (ins != null) {
					ins.close();
				}
			}
			// A null bitmap means the data could not be decoded, so no file is created.
			if (bitmap == null) {
				return;
			}
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				// At quality 100 the image is still re-encoded, so a PNG source is also saved as
				// JPEG.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
