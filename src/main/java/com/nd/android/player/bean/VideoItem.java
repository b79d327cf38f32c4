/*
 * Describes one local media file: its length, resume position, location, thumbnail and a flag for
 * how it is played. It can pass between Android components as a Parcelable and be stored through
 * Java serialization. The two paths differ: parcels carry the thumbnail bitmap, but serialization
 * skips it. setFilePath derives videoFlag from the path, while the constructor and setOnlyFilePath
 * leave the flag as it is.
 */
package com.nd.android.player.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.nd.android.player.ndv.NDVDecode;

import java.io.Serializable;

public class VideoItem implements Parcelable, Serializable {

    /**
     * Changing this value stops items serialized earlier from being read back.
     */
    public static final long serialVersionUID = 771457163003177207L;
    // 文件ID
    private long ID;
    // 文件时长（ms）
    private long duration;
    // 上次播放时间(ms)
    private long bookMark;
    // 文件名称
    private String fileName;
    // 文件路径
    private String filePath;
    // 图片路径
    private String fileThumbPath;
    // 文件大小
    private long fileSize;
    // 文件序号
    private int fileOrder;
    // 最近更新时间
    private long updateTime;
    // 专辑名称
    private String albumName;
    /**
     * Transient, so an item restored by Java deserialization has a null thumb; parcels do carry
     * it.
     */
    private transient Bitmap thumb;

    /**
     * Set by the constructor or derived in setFilePath; there is no direct setter.
     */
    private int videoFlag = 0;

    public int getVideoFlag() {
	return videoFlag;
    }

    /**
     * The fileURL argument becomes the thumbnail path. videoFlag is taken as passed, not derived
     * from filePath.
     */
    public VideoItem(long iD, long duration, long bookMark, String fileName, String filePath, String fileURL,
	    long fileSize, int fileOrder, long updateTime, String albumName, Bitmap bitmap, int videoFlag) {
	super();
	ID = iD;
	this.duration = duration;
	this.bookMark = bookMark;
	this.fileName = fileName;
	this.filePath = filePath;
	fileThumbPath = fileURL;
	this.fileSize = fileSize;
	this.fileOrder = fileOrder;
	this.updateTime = updateTime;
	this.albumName = albumName;
	thumb = bitmap;
	this.videoFlag = videoFlag;
    }

    /**
     * Used by CREATOR, which then fills every field straight from the parcel.
     */
    public VideoItem() {
    }

    @Override
    public int describeContents() {
	return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
	// The write order here must match the reads in createFromParcel exactly, because a parcel
	// carries no field names. A new field must go at the same position in both.
	dest.writeLong(ID);
	dest.writeLong(duration);
	dest.writeLong(bookMark);
	dest.writeString(fileName);
	dest.writeString(filePath);
	dest.writeString(fileThumbPath);
	dest.writeLong(fileSize);
	dest.writeInt(fileOrder);
	dest.writeLong(updateTime);
	dest.writeString(albumName);
	// A null thumb is written as null and read back as null.
	dest.writeParcelable(thumb, 0);
	dest.writeInt(videoFlag);
    }

    public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {

	public VideoItem createFromParcel(Parcel source) {
	    VideoItem video = new VideoItem();
	    // 这里要按顺序读取值
	    video.ID = source.readLong();
	    video.duration = source.readLong();
	    video.bookMark = source.readLong();
	    video.fileName = source.readString();
	    video.filePath = source.readString();
	    video.fileThumbPath = source.readString();
	    video.fileSize = source.readLong();
	    video.fileOrder = source.readInt();
	    video.updateTime = source.readLong();
	    video.albumName = source.readString();
	    video.thumb = source.readParcelable(Bitmap.class.getClassLoader());
	    video.videoFlag = source.readInt();
	    return video;
	}

	public VideoItem[] newArray(int size) {
	    return new VideoItem[size];
	}
    };

    public long getID() {
	return ID;
    }

    public void setID(long iD) {
	ID = iD;
    }

    public long getDuration() {
	return duration;
    }

    public void setDuration(long duration) {
	this.duration = duration;
    }

    public long getBookMark() {
	return bookMark;
    }

    public void setBookMark(long bookMark) {
	this.bookMark = bookMark;
    }

    public String getFileName() {
	return fileName;
    }

    public void setFileName(String fileName) {
	this.fileName = fileName;
    }

    public String getFilePath() {
	return filePath;
    }

    /**
     * filePath must not be null, since lastIndexOf is called on it. The flag first comes from
     * NDVDecode and is then forced to 3 for audio extensions: "/sdcard/a.MP3" yields ".MP3", which
     * matches ".mp3" when case is ignored.
     */
    public void setFilePath(String filePath) {
	this.filePath = filePath;
	videoFlag = NDVDecode.getVideoFlag(filePath);
	int i = filePath.lastIndexOf('.');
	String[] array = { ".mp3", ".ogg", ".wav", ".mid" };
	// A path without a dot keeps the flag from NDVDecode.
	if (i != -1) {
	    String fileNameTemp = filePath.substring(i);
	    for (int j = 0; j < array.length; j++) {
		if (fileNameTemp.equalsIgnoreCase(array[j])) {
		    videoFlag = 3;
		}
	    }
	}
    }
    
    /**
     * Changes the path without recomputing videoFlag.
     */
    public void setOnlyFilePath(String filePath){
    	this.filePath = filePath;
    }

    public String getFileThumbPath() {
	return fileThumbPath;
    }

    public void setFileThumbPath(String fileURL) {
	fileThumbPath = fileURL;
    }

    public long getFileSize() {
	return fileSize;
    }

    public void setFileSize(long fileSize) {
	this.fileSize = fileSize;
    }

    public int getFileOrder() {
	return fileOrder;
    }

    public void setFileOrder(int fileOrder) {
	this.fileOrder = fileOrder;
    }

    public long getUpdateTime() {
	return updateTime;
    }

    public void setUpdateTime(long updateTime) {
	this.updateTime = updateTime;
    }

    public String getAlbumName() {
	return albumName;
    }

    public void setAlbumName(String albumName) {
	this.albumName = albumName;
    }

    public Bitmap getThumb() {
	return thumb;
    }

    public void setThumb(Bitmap thumb) {
	this.thumb = thumb;
    }
}
