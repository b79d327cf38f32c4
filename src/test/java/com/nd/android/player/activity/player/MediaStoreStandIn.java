/*
 * Stands in for the media store as a content provider under the "media" authority, backed by an
 * in-memory SQLite database with a single video table. register builds the provider, which runs
 * onCreate and creates the table, so it must come before add or row. Code under test reaches the
 * rows through query and update, while tests seed rows with add and read them back with row.
 * insert, delete and getType do nothing.
 */
package com.nd.android.player.activity.player;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/** 测试用的媒体库替身（authority "media"）：一张视频表 _id/_data/duration/bookmark */
public class MediaStoreStandIn extends ContentProvider {
	private SQLiteDatabase db;

	/** 注册到 "media" */
	public static MediaStoreStandIn register() {
		return Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
	}

	/** 加入一条视频记录 */
	public void add(String path, long bookmark) {
		ContentValues v = new ContentValues();
		v.put("_data", path);
		// Duration starts at 0, so a nonzero duration read back by row can only have come through
		// update.
		v.put("duration", 0);
		v.put("bookmark", bookmark);
		db.insert("video", null, v);
	}

	/** 某文件记录的 {书签, 时长} */
	public long[] row(String path) {
		Cursor c = db.query("video", new String[] { "bookmark", "duration" }, "_data = ?", new String[] { path }, null, null, null);
		c.moveToFirst();
		long[] r = { c.getLong(0), c.getLong(1) };
		c.close();
		return r;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table video(_id integer primary key, _data text, duration integer, bookmark integer)");
		return true;
	}

	@Override
	public void shutdown() {
		db.close();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return db.query("video", projection, selection, args, null, null, order);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update("video", values, selection, args);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
