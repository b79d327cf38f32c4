/*
 * Runs plain SQL against the user_feedback table: it inserts one bean with bound arguments, reads
 * all rows back into beans, and deletes rows by id. Each method opens its own helper with the same
 * database name and version and closes the database before returning.
 */
package com.nd.android.player.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.player.bean.UserFeedbackBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助防馈内容的数据库操作类
 */

public class UserFeedbackProvider{
	
	public static final String USER_FEEDBACK_TABLE = "user_feedback";
	
	private static final int VERSION = 1;
	
	public static void insertUserFeedback(UserFeedbackBean bean, Context context){
		PlayerDataBaseHelper helper= new PlayerDataBaseHelper(context, "91Player", null, VERSION);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Values go in as bind arguments, so quotes or semicolons in the email or content are
		// stored as text rather than parsed as SQL.
		db.execSQL("INSERT INTO user_feedback(id,user,time,email,content) values (?,?,?,?,?);",
				new Object[]{bean.getId(), bean.getUser(), bean.getTime(),
						bean.getEMail(), bean.getContent()});
		db.close();
	}
	
	public static List<UserFeedbackBean> getAllUserFeedBack(Context context){
		PlayerDataBaseHelper helper= new PlayerDataBaseHelper(context, "91Player", null, VERSION);
		SQLiteDatabase db = helper.getReadableDatabase();
		// SELECT * followed by reads by position depends on the table's columns being id, user,
		// time, email, content in that order.
		Cursor c = db.rawQuery("SELECT * FROM user_feedback", null);
		List<UserFeedbackBean> userFeedbackBeans = new ArrayList<UserFeedbackBean>();
		while(c.moveToNext()){
			UserFeedbackBean info = new UserFeedbackBean();
			info.setId(c.getLong(0));
			info.setUser(c.getString(1));
			info.setTime(c.getLong(2));
			info.setEMail(c.getString(3));
			info.setContent(c.getString(4));
			userFeedbackBeans.add(info);
		}
		c.close();
		db.close();
		return userFeedbackBeans;
	}
	
	public static boolean deleteUserFeedBack(Context context, long id){
		PlayerDataBaseHelper helper= new PlayerDataBaseHelper(context, "91Player", null, VERSION);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Deletes every row whose id matches; an id with no rows is not an error.
		db.execSQL("DELETE FROM user_feedback where id=?",new Object[]{id});
		db.close();
		// Returns true whether or not any row was deleted.
		return true;
	}

}
