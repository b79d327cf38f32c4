/*
 * Uploads the locally recorded user actions in one POST and clears them once the server answers.
 * All function ids are joined, one per line, into a single "data" field sent to a URL that carries
 * the IMEI. On an accepted reply every record is removed and the upload time is saved in the
 * SYSTEM_SETTING preferences.
 */
package com.nd.android.player.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.SystemConst;
import com.nd.android.player.bean.UserActionBean;
import com.nd.android.player.provider.UserActionProvider;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostUserActionTask extends AsyncTask<Object,Void,Boolean>{
	
	protected Context ctx = null;

	public PostUserActionTask(Context ctx){
		this.ctx = ctx;
	}
	
	@Override
	protected Boolean doInBackground(Object... params) {
		List<UserActionBean> userActionBeanList;
		boolean success = true;
		try {
			userActionBeanList = UserActionProvider.listAllUserAction(ctx);
			
			// An empty list skips the request entirely and counts as success.
			if(userActionBeanList.size() == 0) {
				//没有需要提交的数据
				return true;
			}
			StringBuffer sb = new StringBuffer();
			for (UserActionBean bean : userActionBeanList) {
				sb.append(bean.getFunctionId());
				sb.append("\n");
			}
			List<NameValuePair> paramPair = new ArrayList<NameValuePair>();
			
			paramPair.add(new BasicNameValuePair("data",sb.toString()));
			String result = HttpRemoteRequest.sendPostData(ctx,getUrl(), paramPair);
			LogUtil.e("PostUserActionTask", "result=   "+result);
			SharedPreferences preference = ctx.getSharedPreferences("SYSTEM_SETTING", 0);
			// Any "0" anywhere in the response text counts as accepted, for example "0" or
			// "code=0". Otherwise the records are kept for the next run.
			if (result.indexOf("0") >= 0) {
				UserActionProvider.removeAllUserAction(ctx);
				preference.edit().putLong("last_upload_action_time", System.currentTimeMillis()).commit();
			} 
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
	}
	
	public String getUrl() {
		StringBuffer strBuffer = new StringBuffer(SystemConst.URL_USER_ACTION);
		
		HttpRemoteRequest.appendAttrValue(strBuffer, "imei", PlayerApplication.IMEI);
		
		return strBuffer.toString();
	}



}
