/*
 * Carries one video's metadata (ids, duration, bookmark, paths, size, order, update time, album)
 * plus an optional in-memory thumbnail. A Parcel is read back in the order it was written, so
 * writeToParcel and CREATOR.createFromParcel must list the same fields with the same types in the
 * same order. The thumbnail travels inside the Parcel as a nested Parcelable. The other members
 * are plain getters and setters with no validation.
 */
package com.nd.android.player.model.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Video record passed through Parcels and through Java serialization. Bitmap is not Serializable,
 * so the thumb is transient and is not kept by Java serialization.
 */
public class VideoItem implements Parcelable, Serializable {
    /**
     * A fixed serialVersionUID lets compatible recompiled classes still read existing serialized
     * streams; changing it makes those streams fail to deserialize.
     */
    public static final long serialVersionUID = 771457163003177207L;
    private long ID;
    private long duration;
    private long bookMark;
    private String fileName;
    private String filePath;
    private String fileThumbPath;
    private long fileSize;
    private int fileOrder;
    private long updateTime;
    private String albumName;

    /**
     * A deserialized VideoItem therefore has a null thumb, while a Parcel copy keeps it.
     */
    private transient Bitmap thumb;

    /**
     * @param id
     *            id
     * @param duration
     *            时长
     * @param bookmark
     *            书签
     * @param filename
     *            文件名
     * @param filepath
     *            文件路径
     * @param filethumb
     *            缩略图路径
     * @param filesize
     *            文件大小
     * @param fileorder
     *            文件顺序
     * @param updatetime
     *            更新时间
     * @param setname
     *            专辑名
     * @param bitmap
     *            缩略图
     */
    public VideoItem(final long id, final long duration, final long bookmark, final String filename,
            final String filepath, final String filethumb, final long filesize, final int fileorder,
            final long updatetime, final String setname, final Bitmap bitmap) {
        // The bitmap is stored by reference, so later changes to it show through this item.
        ID = id;
        this.duration = duration;
        bookMark = bookmark;
        fileName = filename;
        filePath = filepath;
        fileThumbPath = filethumb;
        fileSize = filesize;
        fileOrder = fileorder;
        updateTime = updatetime;
        albumName = setname;
        thumb = bitmap;
    }

    /**
     * Used by CREATOR; the numbers stay 0 and the strings and thumb stay null until they are
     * assigned.
     */
    public VideoItem() {

    }

    @Override
    public int describeContents() {
        // Returns 0, declaring no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // This write order is the wire format; adding, removing or reordering a field here without
        // doing the same in createFromParcel shifts every later read.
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
        // writeParcelable writes the Bitmap's class name ahead of its data, and a null thumb is
        // written as a marker that reads back as null.
        dest.writeParcelable(thumb, 0);
    }

    public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(final Parcel source) {
            // The creator is nested in this class, so it can assign the private fields directly
            // instead of going through the long constructor.
            VideoItem video = new VideoItem();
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
            // The class loader resolves the class name that writeParcelable recorded, so the
            // Bitmap can be rebuilt.
            video.thumb = source.readParcelable(Bitmap.class.getClassLoader());
            return video;
        }

        @Override
        public VideoItem[] newArray(final int size) {
            // Parcel uses this to size arrays of items; every slot starts out null.
            return new VideoItem[size];
        }
    };

    public long getID() {
        return ID;
    }

    public void setID(final long iD) {
        ID = iD;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(final long duration) {
        this.duration = duration;
    }

    public long getBookMark() {
        return bookMark;
    }

    public void setBookMark(final long bookMark) {
        this.bookMark = bookMark;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(final String filePath) {
        this.filePath = filePath;
    }

    public String getFileThumbPath() {
        return fileThumbPath;
    }

    public void setFileThumbPath(final String fileURL) {
        fileThumbPath = fileURL;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(final long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileOrder() {
        return fileOrder;
    }

    public void setFileOrder(final int fileOrder) {
        this.fileOrder = fileOrder;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(final long updateTime) {
        this.updateTime = updateTime;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(final String albumName) {
        this.albumName = albumName;
    }

    /**
     * Returns null for an item from the no-arg constructor or from Java deserialization, unless
     * setThumb has been called since.
     */
    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(final Bitmap thumb) {
        this.thumb = thumb;
    }
}
