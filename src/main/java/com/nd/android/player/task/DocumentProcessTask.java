/*
 * Downloads text from the address built from the stored url and saves it to the file path given as
 * the first execute argument, then reports to the handler. The background step sets the error
 * flag, and onPostExecute reads it on the main thread to set arg1 to 1 or 0. The message's what is
 * the type given at construction.
 */
package com.nd.android.player.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.nd.android.player.bean.MainVideoInfo;
import com.nd.android.player.util.AppUtil;
import com.nd.android.player.util.FileUtil;
import com.nd.android.player.util.HttpRemoteRequest;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class DocumentProcessTask extends AsyncTask<String, Void, List<MainVideoInfo>> {
	private Context ctx;
	private String url = null;
	private Handler handler = null;
	private int mType = 0;
	private boolean isError = false;
	
	
	public DocumentProcessTask(Context ctx, String url, Handler handler, int type)
	{
		this.ctx = ctx;
		this.url = url;
		this.handler = handler;
		this.mType = type;
	}
	
	@Override
	protected List<MainVideoInfo> doInBackground(String... params) {
		List<MainVideoInfo> result = null;
		 // With no path argument nothing is fetched, so the handler gets a null object with arg1
		 // 0.
		 if(params!=null && params.length>=1){
			 result = new LinkedList<MainVideoInfo>();
			 try
			 {
				 String sUrl = AppUtil.getWebUrl(url);
				 
				 String strXML = HttpRemoteRequest.sendRequest(ctx, sUrl);
				 

				 if(strXML == null)
				 {
					 isError = true;
					 return null;
				 }
				 // save the downloaded XML to the file given as the first parameter
				 File file = new File(params[0]);
				 FileUtil.stringWriteToFile(file, strXML);
			 }
			 catch(Exception ex)
			 {
				 ex.printStackTrace();
				 isError = true;
			 }
		 }
		return result;
	}

	@Override
	protected void onPostExecute(List<MainVideoInfo> result) {
		super.onPostExecute(result);
		
		 if(handler!=null){
			 Message msg = handler.obtainMessage(mType, isError?1:0, 0, result);
			 handler.sendMessage(msg);
		 }
	}

	
	
}
