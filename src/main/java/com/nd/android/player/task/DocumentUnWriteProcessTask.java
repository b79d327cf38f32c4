/*
 * Fetches the url as a parsed DOM document off the main thread and passes it to the handler
 * without saving it; execute arguments are ignored. A null document or an exception sets the error
 * flag, so the message carries arg1 1 and a null object, while success gives arg1 0 with the
 * document.
 */
package com.nd.android.player.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.nd.android.player.util.HttpRemoteRequest;

import org.w3c.dom.Document;

public class DocumentUnWriteProcessTask extends AsyncTask<String, Void, Document>{
	private Context ctx;
	private String url = null;
	private Handler handler = null;
	private int mType = 0;
	private boolean isError = false;
	
	
	public DocumentUnWriteProcessTask(Context ctx, String url, Handler handler, int type)
	{
		this.ctx = ctx;
		this.url = url;
		this.handler = handler;
		this.mType = type;
	}
	
	
	@Override
	protected Document doInBackground(String... params) {
		Document result = null;
		 try
		 {
			 
			 result = HttpRemoteRequest.getDocumentFromURL(ctx, url);

			 if(result == null)
			 {
				 isError = true;
				 return null;
			 }
		 }
		 catch(Exception ex)
		 {
			 ex.printStackTrace();
			 isError = true;
		 }
		return result;
	}



	@Override
	protected void onPostExecute(Document result) {
		super.onPostExecute(result);
		
		 if(handler!=null){
			 // The what field is the type chosen by the caller, so one handler can tell several
			 // tasks apart.
			 Message msg = handler.obtainMessage(mType, isError?1:0, 0, result);
			 handler.sendMessage(msg);
		 }
	}

}
