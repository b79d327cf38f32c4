/*
 * Records user actions in two ways. insertUserAction appends whitelisted action IDs, with elapsed
 * time, to a string buffer held by PlayerApplication. insertUserActionDb writes one row per call
 * to the action_data table. listAllUserAction reads every row back into beans, and
 * removeAllUserAction empties the table. Each database method builds its own helper with the same
 * database name and version and closes the database in finally.
 */
package com.nd.android.player.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.bean.UserActionBean;
import com.nd.android.player.sessionmanage.SessionManage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户行为的历史数据入库操作
 */
  
@Deprecated
public class UserActionProvider {
	
	public static final String USER_ACTION_TABLE="action_data";
	private static final int VERSION=1;
	/**
	 * Replaced in the static block by a fixed-size list from Arrays.asList, so it can be read but
	 * not grown.
	 */
	private static  List<String> includeActionList=new ArrayList<String>();
	
	static{
		String[] includeActionArray={"000", "001", "002", "100", "101", "102", "103", "104", "105", 
			"106", "107", "108", "109", "110", "111", "112", "113","114","115","116"};
		includeActionList=Arrays.asList(includeActionArray);
	}
	
	public static void insertUserAction(String actionId,Context context){
		if(includeActionList.contains(actionId)){
			long nowTime=System.currentTimeMillis();
			// Each entry has the form "|elapsed,id"; for example, 1500 ms after startTime, action
			// "101" appends "|1500,101". IDs not in the list are dropped silently.
			PlayerApplication.userActionStr.append("|"+(nowTime-PlayerApplication.startTime)+","+actionId);
		}
	}
	
	public static void insertUserActionDb(String actionId,Context context){
		PlayerDataBaseHelper helper= new PlayerDataBaseHelper(context, "91Player", null, VERSION);
		SQLiteDatabase db=helper.getWritableDatabase();
		try{
			ContentValues cv=new ContentValues();
			// id and time come from two separate currentTimeMillis calls, so they can differ by a
			// millisecond, and two inserts in the same millisecond get the same id.
			cv.put("id",System.currentTimeMillis());
			if(SessionManage.getSessionUserInfo()!=null){
				cv.put("user",SessionManage.getSessionUserInfo().getUserId());
			}else{
				// An empty user string marks an action recorded with no session user.
				cv.put("user","");
			}
			cv.put("time",System.currentTimeMillis());
			cv.put("actionId",actionId);
			cv.put("version",PlayerApplication.versionName);
			cv.put("number","1");
			// The empty string is the nullColumnHack argument to insert.
			db.insert(USER_ACTION_TABLE,"",cv);
		}finally{
			db.close();
		}
	}
	
	public static List<UserActionBean> listAllUserAction(Context context){
		PlayerDataBaseHelper helper= new PlayerDataBaseHelper(context, "91Player", null, VERSION);
		SQLiteDatabase db=helper.getReadableDatabase();
		List<UserActionBean> userActionBeans=new ArrayList<UserActionBean>();
		try {
			// Columns are read by position, so the table's column order must be id, user, time,
			// actionId, version, number, the same order insertUserActionDb fills.
			Cursor c = db.query(USER_ACTION_TABLE, null, null, null, null, null, null);
			while (c.moveToNext()) {
				UserActionBean info=new UserActionBean();
				info.setId(c.getLong(0));
				info.setUser(c.getString(1));
				info.setTime(c.getLong(2));
				info.setFunctionId(c.getString(3));
				info.setVersion(c.getString(4));
				info.setNumber(c.getInt(5));
				userActionBeans.add(info);
			}
			c.close();
		} finally {
			db.close();
		}
		
		return userActionBeans;
	}
	
	public static void removeAllUserAction(Context context){
		PlayerDataBaseHelper helper= new PlayerDataBaseHelper(context, "91Player", null, VERSION);
		SQLiteDatabase db=helper.getWritableDatabase();
		try{
			// Null where-clause and arguments delete every row.
			db.delete(USER_ACTION_TABLE, null, null);
		}finally{
			db.close();
		}
	}
	
	

}
