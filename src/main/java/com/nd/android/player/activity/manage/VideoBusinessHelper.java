/*
 * Builds sorted lists of playable videos from a directory, finds a file's position in its folder,
 * locates album cover images and maps album type codes to display strings. Each list is made from
 * the directory's supported files, filled in from the media database and sorted by file name with
 * a Chinese collator.
 */
package com.nd.android.player.activity.manage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.bean.Album;
import com.nd.android.player.bean.VideoItem;
import com.nd.android.player.util.MediaDataBaseUtil;
import com.nd.android.player.util.TheUtility;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class VideoBusinessHelper {


	/**
	 * Lists the album directory and builds an item for each supported file with its path, name and
	 * size, filled in from the media database. A missing, unreadable or empty directory gives an
	 * empty list. An exception returns whatever was built so far, possibly unsorted.
	 */
	public static List<VideoItem> getOrderVideoList(Context ctx, Album album) {
		List<VideoItem> videoList = new ArrayList<VideoItem>();
		File mCurrentFile = album.getAlbumDirectory();
		try {

			File[] files = mCurrentFile.listFiles();
			if (files == null || files.length < 1) {
				return videoList;
			}
			for (File file : files) {
				if (TheUtility.isSupportFile(file.getAbsolutePath())) {
					
						VideoItem item = new VideoItem();
						item.setFilePath(file.getAbsolutePath());
						item.setFileName(file.getName());
						item.setFileSize(file.length());
						MediaDataBaseUtil.setVideoItemFromDataBase(ctx, item);
						videoList.add(item);
				}
			}
			
			// Items with a null name sort last; all others follow Chinese-locale collation.
			Collections.sort(videoList, new Comparator<VideoItem>() {

				@Override
				public int compare(VideoItem o1, VideoItem o2) {
					if (o1.getFileName() == null) {
						return 1;
					} else if (o2.getFileName() == null) {
						return -1;
					}else {
						return Collator.getInstance(Locale.CHINESE).compare(o1.getFileName(), o2.getFileName());
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return videoList;
	}
	

	/**
	 * Same steps as getOrderVideoList, but over the fixed local video path instead of an album
	 * directory.
	 */
	public static List<VideoItem> getOtherVideoList(Context ctx) {
		List<VideoItem> videoList = new ArrayList<VideoItem>();
		File mCurrentFile = new File(SystemConst.LOCALVIDEO_PATH);
		try {

			File[] files = mCurrentFile.listFiles();
			if (files == null || files.length < 1) {
				return videoList;
			}
			for (File file : files) {
				if (TheUtility.isSupportFile(file.getAbsolutePath())) {
					
						VideoItem item = new VideoItem();
						item.setFilePath(file.getAbsolutePath());
						item.setFileName(file.getName());
						item.setFileSize(file.length());
						MediaDataBaseUtil.setVideoItemFromDataBase(ctx, item);
						videoList.add(item);
				}
			}
			
			Collections.sort(videoList, new Comparator<VideoItem>() {

				@Override
				public int compare(VideoItem o1, VideoItem o2) {
					if (o1.getFileName() == null) {
						return 1;
					} else if (o2.getFileName() == null) {
						return -1;
					}
					else{
						return Collator.getInstance(Locale.CHINESE).compare(o1.getFileName(), o2.getFileName());
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return videoList;
	}

	/**
	 * Rebuilds the sorted list for the folder holding tempHis and appends every item to
	 * lastPlayList, which is not cleared first. It returns the index of the item whose name equals
	 * tempHis's name; the last match wins, and with no match pos comes back unchanged.
	 */
	public static int getVideoItemListAndPosition(Context mContext, int pos, VideoItem tempHis, ArrayList<VideoItem> lastPlayList) {
		Album albumTemp = new Album();
		albumTemp.setAlbumName(tempHis.getAlbumName());
		albumTemp.setAlbumDirectory(new File(tempHis.getFilePath()).getParentFile());

		List<VideoItem> list = (ArrayList<VideoItem>) VideoBusinessHelper.getOrderVideoList(mContext, albumTemp);

		int itemPos = 0;
		for (VideoItem videoItem : list) {
			lastPlayList.add(videoItem);
			if (videoItem.getFileName().equals(tempHis.getFileName())) {
				pos = itemPos;
			}
			itemPos++;
		}
		return pos;
	}

	/**
	 * The cover is a JPEG named after the album directory inside it: for directory /a/Show the
	 * path is /a/Show/Show.jpg. The path is returned whether or not the file exists.
	 */
	public static String getCoverFilePath(Album album) {
		String musicIconPath = null;
		try {
			String PathName = album.getAlbumDirectory() + File.separator + album.getAlbumDirectory().getName() + ".jpg";
			File file = new File(PathName);
			musicIconPath = file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return musicIconPath;
	}

	/**
	 * Same cover path as getCoverFilePath; returns null when the file does not exist, otherwise
	 * the decoded bitmap.
	 */
	public static Bitmap getCoverFileBitmap(Album album) {
		String PathName = album.getAlbumDirectory() + File.separator + album.getAlbumDirectory().getName() + ".jpg";
		File file = new File(PathName);
		if (file.exists()) {
			return BitmapFactory.decodeFile(PathName);
		}
		return null;
	}


	/**
	 * For /a/Show/ep1.mp4 the parent is /a/Show, the album name is Show, and the cover is
	 * /a/Show/Show.jpg. A path with no separator throws inside the try and returns null.
	 */
	public static Bitmap getCoverFileBitmap(String videoFilePath) {
		Bitmap bitmap=null;
		if(videoFilePath==null){
			return null;
		}
		try {
			String tempstr = videoFilePath.substring(0, videoFilePath.lastIndexOf(File.separator));
			String albumName = tempstr.substring(tempstr.lastIndexOf(File.separator) + 1);

			String PathName = tempstr + File.separator + albumName + ".jpg";
			File file = new File(PathName);
			if (file.exists()) {
				bitmap= BitmapFactory.decodeFile(PathName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	

	/**
	 * Maps 1 to film, 2 to teleplay and 3 to variety show; any other value gives the unknown
	 * string.
	 */
	public static String convertAlbumType(Context context, int type) {
		String result="";
		switch (type) {
			case 1:
				result=context.getString(R.string.order_label_albumType_film);
				break;
			case 2:
				result=context.getString(R.string.order_label_albumType_teleplay);
				break;
			case 3:
				result=context.getString(R.string.order_label_albumType_varietyShow);
				break;
			default:
				result=context.getString(R.string.common_global_unknow);
		}
		return result;
	}
}
