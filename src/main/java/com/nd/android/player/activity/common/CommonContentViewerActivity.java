/*
 * Shows a web page, passed in the launching intent, inside a WebView, and adds the current session
 * id to each address it loads itself. Page navigation goes through a VideoWebClient. A custom
 * chrome client sets the title from query parameters in the page address and turns JavaScript
 * alerts into app tips. On a type 8 screen, a subscription-success alert starts
 * RequestOrderRunnable, which asks the server for subscription updates and queues downloads for
 * the album named by the start address's id; the screen then closes after 1.5 s. The alert handler
 * also sets updateOrderFlag, which finish() reads before stamping PlayerApplication.refreshTime.
 */
package com.nd.android.player.activity.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.base.AbsTitleWebActivity;
import com.nd.android.player.activity.manage.DownloadingActivity;
import com.nd.android.player.activity.more.RechargeActivity;
import com.nd.android.player.bean.ItemType;
import com.nd.android.player.bean.URLItem;
import com.nd.android.player.client.VideoWebClient;
import com.nd.android.player.download.FileFetchUtil;
import com.nd.android.player.sessionmanage.SessionManage;
import com.nd.android.player.util.DocumentHelper;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.util.URLControlUtil;
import com.nd.android.player.view.WaitingView;
import com.nd.android.player.xmlutil.ElementX;

import java.net.URLDecoder;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;

/**
 * 
 * 说明：公用浏览器界面类
 * 
 */
public class CommonContentViewerActivity extends AbsTitleWebActivity {
	public static final int MSG_DOWNLOAD = 0;
	
	/**
	 * Address from the URL extra, kept without the session id; onNewIntent replaces it, and
	 * RequestOrderRunnable reads its id parameter.
	 */
	protected String startUrl = null;
	protected String baseUrl = null;
	/**
	 * Screen type from the TYPE extra; the value 8 turns on the subscription handling in onJsAlert
	 * and finish().
	 */
	protected int mType = -1;
	protected WebViewClient client = null;
	protected String jsMessage = "";

	/**
	 * Set once an alert reports a subscription change; nothing in this class clears it again.
	 */
	protected boolean updateOrderFlag = false;
	protected String mResId = "";

	// 收到的消息对象为待下载的 URLItem
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// A message whose obj is not a URLItem fails the cast, which is caught and only
				// logged.
				URLItem urlItem = (URLItem) msg.obj;
				int status = FileFetchUtil.downloadFileWeb(mContext, urlItem);
				TheUtility.doAfterWhenLoading(mContext, status);
			} catch (Exception e) {
				LogUtil.e("CommonContentView", "downloadFileWeb error");
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreateAfter(Bundle savedInstanceState) {
		// All four values come from the intent extras, which must be present; a missing TYPE reads
		// as 0.
		startUrl = getIntent().getExtras().getString("URL");
		String driveUrl = getIntent().getExtras().getString("driveUrl");
		baseUrl = getIntent().getExtras().getString("BASEURL");
		mType = getIntent().getExtras().getInt("TYPE");

		// A driveUrl extra selects the VideoWebClient constructor that also receives it.
		if (driveUrl != null) {
			client = new VideoWebClient(this, mType, driveUrl);
		} else {
			client = new VideoWebClient(this, mType);
		}
		web.setWebViewClient(client);

		WebSettings centerSetting = web.getSettings();
		centerSetting.setJavaScriptEnabled(true);
		centerSetting.setSaveFormData(true);
		centerSetting.setSavePassword(false);
		web.requestFocus();

		// The start address gets the session id appended before the first load.
		web.loadUrl(getUrl(startUrl));
	}

	@Override
	public TitleWebChromeClient getWebChromeClient() {
		return new TitleWebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Decodes the page address, then takes the title from the first of c_name=, cname=
				// or sn= found, in that order, up to the next '&' or the end. For
				// "list.aspx?c_name=Drama&p=2", idx points at "c_name=", idx + 7 skips the
				// seven-character key, and the title becomes "Drama". If none of the keys is
				// present, the title view is not changed here.
				String url = URLDecoder.decode(view.getUrl());

				int idx = url.indexOf("c_name=");
				if (idx >= 0) {
					int lastIdx = url.indexOf("&", idx);
					String name;
					if (lastIdx >= 0) {
						name = url.substring(idx + 7, lastIdx);
					} else {
						name = url.substring(idx + 7);
					}
					titleView.setText(name);
				} else {
					idx = url.indexOf("cname=");
					if (idx >= 0) {
						int lastIdx = url.indexOf("&", idx);
						String name;
						if (lastIdx >= 0) {
							name = url.substring(idx + 6, lastIdx);
						} else {
							name = url.substring(idx + 6);
						}
						titleView.setText(name);
					} else {
						idx = url.indexOf("sn=");
						if (idx >= 0) {
							int lastIdx = url.indexOf("&", idx);
							String name;
							if (lastIdx >= 0) {
								name = url.substring(idx + 3, lastIdx);
							} else {
								name = url.substring(idx + 3);
							}
							titleView.setText(name);
						}
					}
				}
			}

			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// The alert is confirmed at once so the page's script continues, and its text is
				// shown as an app tip instead of a dialog.
				jsMessage = message;
				Log.d("onJsAlert", "URL:   " + url + "    \nMessage:   "
						+ message);
				boolean res = false;
				try {
					result.confirm();
					TheUtility.showDownloadTip(mContext, jsMessage);
					// A fixed subscription-change text sets the flag that finish() checks.
					if ("修改订阅成功".equals(message)) {
						updateOrderFlag = true;
					}
					
					// When a type 8 screen gets the order-success string, the update request runs
					// on a new thread while a Handler on this thread calls finish() 1500 ms later.
					// The two are not coordinated: finish() does not wait for the worker.
					if (mType == 8
							&& mContext
									.getString(R.string.video_ordersuccess)
									.equals(jsMessage)) {
						new Thread(new RequestOrderRunnable(mContext)).start();
						
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								
								finish();
							}
						};
						handler.sendMessageDelayed(handler.obtainMessage(), 1500);
					} else if (jsMessage.contains("您不是VIP用户")) {
						new AlertDialog.Builder(mContext)
						.setTitle(R.string.common_label_prompt)
						.setMessage(R.string.vip_tip_fail)
						.setPositiveButton(R.string.common_button_confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialoginterface, int i) {
								String vip_url = RechargeActivity.URL_RECHARGE_VIP;
								Intent intent = new Intent(mContext, RechargeActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("URL", vip_url);
								intent.putExtras(bundle);
								mContext.startActivity(intent);
							}
						}).setNegativeButton(R.string.common_button_cancel, null).show();
					}
					// The method returns true once the alert is handled, and false only when a
					// step above throws, which leaves the alert to the WebView's default handling.
					res = true;
				} catch (Exception e) {
				}
				return res;
			}
		};
	}
	
	

	@Override
	protected void onNewIntent(Intent intent) {

		// Only the URL extra is read again; mType, baseUrl and the WebViewClient keep the values
		// set in onCreateAfter.
		startUrl = intent.getStringExtra("URL");
		web.loadUrl(getUrl(startUrl));

		super.onNewIntent(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.subview_menus, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			refresh();
			break;
		case R.id.manage:
			manage();
			break;
		default:
			break;
		}
		return true;
	}

	private void manage() {
		// Shows the waiting indicator before opening the download manager.
		WaitingView.showProgress(this);
		startActivity(new Intent(this, DownloadingActivity.class));
	}

	private void refresh() {
		web.reload();
	}

	// 请求码为 0 且结果为 OK 时重新加载当前页面；请求码为 99 时刷新
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				// getUrl() rebuilds the address from the current page plus the session id, whereas
				// request code 99 reloads the page exactly as it is.
				web.loadUrl(getUrl());
			}
		} else if (requestCode == 99) {
			web.reload();
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back steps through WebView history only while no waiting view is showing and history
			// exists; in every other case the default handling runs.
			if (WaitingView.showView == null) {
				if (web.canGoBack()) {
					web.goBack(); // goBack()表示返回WebView的上一页面
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {

		// refreshTime is stamped only when all four hold: type 8, a start address containing
		// DownloadList.aspx, a base address containing myvideo.aspx in any case, and a
		// subscription-change alert already seen.
		if (mType == 8 && 
				startUrl.contains("DownloadList.aspx") && 
				(baseUrl != null && baseUrl.toLowerCase().contains("myvideo.aspx")) && 
				updateOrderFlag) {
			PlayerApplication.refreshTime = System.currentTimeMillis();
		}
		
		super.finish();
	}

	public String getUrl(String url) {
		// Copies the address and appends a sessionid parameter through
		// HttpRemoteRequest.appendAttrValue when a session exists; with no session, the address
		// comes back unchanged. url must not be null, because the StringBuffer constructor throws
		// on null.
		StringBuffer sb = new StringBuffer(url);
		String sessionId = SessionManage.getSessionId();
		if (sessionId != null) {
			HttpRemoteRequest.appendAttrValue(sb, "sessionid", sessionId);
		}
		return sb.toString();
	}

	public String getUrl() {
		return getUrl(web.getUrl());
	}

	/**
	 * Fetches subscription updates on a background thread and queues downloads for the album that
	 * the start address names.
	 */
	public class RequestOrderRunnable implements Runnable {

		private Context mCtx;

		public RequestOrderRunnable(Context ctx) {
			this.mCtx = ctx;
		}

		@Override
		public void run() {
			try {
				// Gives this worker thread a Looper queue; loop() is never called, so nothing
				// posted to it is dispatched.
				Looper.prepare();
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

				String xmlResponde = HttpRemoteRequest.sendRequest(
						getApplicationContext(), getOrderUrl());
				
				LogUtil.e("RequestOrderRunnable", xmlResponde);

				// A null or empty reply ends the run silently; any code other than "0" only logs
				// the time of the failure.
				if (xmlResponde != null && !xmlResponde.equals("")) {
					String returnXMLCode = DocumentHelper.getXMLValueByTag(
							xmlResponde, "code");
					if (returnXMLCode.equals("0")) {
						// 在此更新或者添加订阅专辑，不需要弹框提醒
						String urlDecoder = URLDecoder.decode(startUrl);
						int pos = urlDecoder.indexOf("?");
						urlDecoder = urlDecoder.substring(pos + 1);
						String[] urlDecoderArr = urlDecoder.split("&");
						String albumId = URLControlUtil.getValueFromArray(
								urlDecoderArr, "id");

						Hashtable fileTable = new Hashtable();
						fileTable.put("name", ElementX.DTD_CDATA);
						fileTable.put("downloadurl", ElementX.DTD_CDATA);

						ElementX root = ElementX.parse(xmlResponde, fileTable);
						ElementX result = root.getChild("result");
						ElementX data = result.getChild("data");
						Vector v = data.getChildren();
						// Only the first entry under result/data whose id matches is handled, and
						// the run returns right after it.
						for (int i = 0; i < v.size(); i++) {
							ElementX tempE = (ElementX) v.get(i);
							if (tempE.getChildText("id", "").equals(albumId)) {
								String Album_URL = VideoWebClient.getAlbumUrl(albumId);
								Document doc = HttpRemoteRequest.getDocumentFromURL(mCtx, Album_URL);
								String code = DocumentHelper.getValByTagName(doc, "code");
								// Album details are saved only when the album request's code is
								// "0"; the file downloads below go ahead either way.
								if ("0".equals(code)) {
									VideoWebClient.writeAlbumInfo(mCtx, doc);
								}
								
								// 得到item表里的信息
								String aId = tempE.getChildText("id", "");
								String cname = tempE.getChildText("name", "");

								ElementX updateFiles = tempE
										.getChild("updatefiles");
								Vector v2 = updateFiles.getChildren();
								// Each updatefiles child becomes a video URLItem. Items with an
								// empty downloadurl are skipped, and the rest go to FileFetchUtil,
								// with the status passed to TheUtility.
								for (int j = 0; j < v2.size(); j++) {
									ElementX tempE2 = (ElementX) v2.get(j);

									URLItem urlItem = new URLItem(
											ItemType.VIDEO);
									urlItem.setAlbumId(aId);
									urlItem.setCname(cname);
									urlItem.setId(tempE2.getChildText("fileid",
											""));
									urlItem.setName(tempE2
											.getChildText("name", ""));
									urlItem.setSize(tempE2
											.getChildText("size", ""));

									String downloadUrl = tempE2
											.getChildText("downloadurl", "");
									if (!"".equals(downloadUrl)) {
										urlItem.setUrl(downloadUrl);
										urlItem.setAction("download");
										urlItem.setType(".mp4");

										int status = FileFetchUtil.downloadFileWeb(mCtx, urlItem);
										// 处理不同状态下，下载任务失败的提示信息
										TheUtility.doAfterWhenLoading(mCtx, status);
									}
								}
								return;
							}
						}
					} else {
						LogUtil.d("CommonContentView",
								"RequestOrderUpdateRunnable faild :"
										+ (new Date(System.currentTimeMillis()))
												.toLocaleString());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Appends the session id the same way getUrl does, but to the fixed order-update address.
		 */
		public String getOrderUrl() {
			StringBuffer sb = new StringBuffer(
					SystemConst.REQUEST_ORDER_UPDATE_URL);
			String sessionId = SessionManage.getSessionId();
			if (sessionId != null) {
				HttpRemoteRequest.appendAttrValue(sb, "sessionid", sessionId);
			}
			return sb.toString();
		}

	}

}
