/*
 * Uploads user feedback stored in the local provider to the feedback endpoint in the background.
 * doInBackground reads every stored entry, and sendFeedBack builds each request through getUrl and
 * parses the XML reply. Only entries the server acknowledged are deleted, so the rest stay queued
 * for a later run.
 */
package com.nd.android.player.task;

import android.content.Context;
import android.os.AsyncTask;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.SystemConst;
import com.nd.android.player.bean.UserFeedbackBean;
import com.nd.android.player.provider.UserFeedbackProvider;
import com.nd.android.player.util.DocumentHelper;
import com.nd.android.player.util.HttpRemoteRequest;

import java.net.URLEncoder;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.w3c.dom.Document;

/**
 * 发送用户反馈
 *
 */
public class PostFeedBackTask extends AsyncTask<Object, Void, Boolean>{
	
	protected Context ctx = null;
	
	public PostFeedBackTask(Context ctx){
		this.ctx = ctx;
	}
	
	@Override
	protected Boolean doInBackground(Object... params) {
		
		//首先判断本地数据库中有没有需要提交的数据，有就提交，否则返回true
		List<UserFeedbackBean> userFeedbackBeanList = UserFeedbackProvider.getAllUserFeedBack(ctx);
		// Each entry is sent separately, and a failure on one does not stop the loop.
		for (UserFeedbackBean bean : userFeedbackBeanList) {
			boolean ret = sendFeedBack(bean.getEMail(),bean.getContent());
			if(ret) {
				UserFeedbackProvider.deleteUserFeedBack(ctx, bean.getId());
			}
		}
		// Returns true even when sends failed; unsent entries remain in the provider for a retry.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
	}
	
	public boolean sendFeedBack(String email, String content) {
		boolean success = false;
		try {
			String eMail = email;
				// A null or empty contact falls back to the device IMEI, so the server always
				// receives a usercontact value.
				if (email==null || "".equals(email)) {
					eMail = PlayerApplication.IMEI;
				}
				
				Document retDoc = HttpRemoteRequest.getDocumentFromURL(ctx, getUrl(eMail, content));
				String code = DocumentHelper.getValByTagName(retDoc, "code");
				// Only a "code" element equal to "0" counts as success; any other value is a
				// failure.
				success="0".equals(code);
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
			
		return success;		
	}
	
	public String getUrl(String eMail, String content) {
		StringBuffer strBuffer = new StringBuffer(SystemConst.URL_USER_FEED_BACK);
		String itemcode = "2115";
		String imsi = "";
		String imei = PlayerApplication.IMEI;
		String account = "";
		String phoneversion = PlayerApplication.firmwareVersion;
		String softversion = PlayerApplication.versionName;
		
		HttpRemoteRequest.appendAttrValue(strBuffer, "itemcode", itemcode);
		// The contact and content are URL-encoded because they are free text; the version and IMEI
		// fields are appended as they are.
		HttpRemoteRequest.appendAttrValue(strBuffer, "usercontact", URLEncoder.encode(eMail));
		HttpRemoteRequest.appendAttrValue(strBuffer, "bugcontent", URLEncoder.encode(content));
		HttpRemoteRequest.appendAttrValue(strBuffer, "phoneversion", phoneversion);
		HttpRemoteRequest.appendAttrValue(strBuffer, "softversion", softversion);
		HttpRemoteRequest.appendAttrValue(strBuffer, "imsi", imsi);
		HttpRemoteRequest.appendAttrValue(strBuffer, "imei", imei);
		HttpRemoteRequest.appendAttrValue(strBuffer, "pt", "0");
		
		// The signature joins itemcode, imsi, imei, account, phoneversion and softversion with
		// slashes, in that order. Account is signed but never sent as a parameter, and the contact
		// and content are not signed.
		StringBuffer signText = new StringBuffer(itemcode).append("/").append(imsi)
									.append("/").append(imei).append("/").append(account)
									.append("/").append(phoneversion)
									.append("/").append(softversion);
		String sign = DigestUtils.md5Hex(signText.toString()).toLowerCase();
		
		
		HttpRemoteRequest.appendAttrValue(strBuffer, "sign", sign);

		return strBuffer.toString();
	}
}
