/*
 * Runs the login network call off the UI thread, passing the context and a caller-supplied Handler
 * to the utility; it returns no result.
 */
package com.nd.android.player.sessionmanage;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.nd.android.player.util.NdUserSessionInfoNetUtil;

public class NdLoginAction extends AsyncTask<Object, Integer, String> {

	
	protected Context ctx = null;
	public Handler handler = null;
	public NdLoginAction(Context ctx)
	{
		this.ctx = ctx;
	}
	
	@Override
	protected String doInBackground(Object... params) {
		// The Handler must be the last argument; an empty array or a non-Handler value throws.
		handler = (Handler) params[params.length - 1];
		NdUserSessionInfoNetUtil.login(ctx,false, handler, false);
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}
}
