/*
 * Creates the two tables on first open. On any schema version change, it drops and recreates both.
 */
package com.nd.android.player.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 播放器数据库（SystemConst.PLAYER_DATABASE）：用户行为表action_data、用户反馈表user_feedback。
 * 两个Provider按列序号读取，列的顺序不能改。
 */
public class PlayerDataBaseHelper extends SQLiteOpenHelper {

	public PlayerDataBaseHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No column is a key or has constraints, so rows with the same id are stored side by side.
		db.execSQL("CREATE TABLE IF NOT EXISTS action_data"
				+ " (id INTEGER, user TEXT, time INTEGER, actionId TEXT, version TEXT, number INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS user_feedback"
				+ " (id INTEGER, user TEXT, time INTEGER, email TEXT, content TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables, so stored actions and unsent feedback are lost on
		// upgrade.
		db.execSQL("DROP TABLE IF EXISTS action_data");
		db.execSQL("DROP TABLE IF EXISTS user_feedback");
		onCreate(db);
	}
}
