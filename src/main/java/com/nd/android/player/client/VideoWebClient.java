/*
 * Decides what happens when the embedded video page navigates to a link, based on the action
 * parsed out of the URL. OverrideURLLoading matches that action or URL pattern, fetches the
 * matching server XML, and either queues a download, opens another activity, starts a purchase or
 * shows a dialog; the int it returns and the handled flag tell the base client what was done. The
 * static helpers build the server request URLs, turn response XML into Album or WebSourceBean
 * objects, and create the local album folder. centerWebView is stored on each navigation so that
 * loginHandler can later reload it with a session id appended.
 */
package com.nd.android.player.client;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.common.SourceWebActivity;
import com.nd.android.player.activity.manage.VideoBusinessHelper;
import com.nd.android.player.activity.more.RechargeActivity;
import com.nd.android.player.activity.player.VideoPlayerActivity;
import com.nd.android.player.bean.Album;
import com.nd.android.player.bean.ItemType;
import com.nd.android.player.bean.URLItem;
import com.nd.android.player.bean.WebSourceBean;
import com.nd.android.player.download.FileFetchUtil;
import com.nd.android.player.sessionmanage.SessionManage;
import com.nd.android.player.thread.GetImageThread;
import com.nd.android.player.util.AppUtil;
import com.nd.android.player.util.DocumentHelper;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.NdUserSessionInfoNetUtil;
import com.nd.android.player.util.StringUtil;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.util.URLControlUtil;
import com.nd.android.player.xmlutil.XMLParse;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.entry.NdBuyInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;

public class VideoWebClient extends BaseWebClient {
	public final static String TAG = "VideoWebClient";
	public final static String GET_PLAY_REQ_URL = SystemConst.OUTTER_HEAD + "/video.ashx/GetPlayReq";
	
	private Context mContext;

	/**
	 * Set true only by the download, jump and skydrive branches and reported back through
	 * getReturnTrueOrFalse; every other branch leaves it false.
	 */
	boolean handled = false;

	private URLItem item = null;
	/**
	 * URL of the page this client was opened from; the ".zip?" branch parses the item from it
	 * because the zip link alone carries no item data.
	 */
	private String skyDriveUrl = "";
	
	public VideoWebClient(Context _ctx, int type) {
		super(_ctx, type);
		mContext = _ctx;
	}
	public VideoWebClient(Context _ctx, int type,String skyDriveUrl) {
		super(_ctx, type);
	
		mContext = _ctx;
		// Only this constructor sets skyDriveUrl; with the other one the ".zip?" branch gets an
		// item only if URLControlUtil can parse one from an empty string.
		this.skyDriveUrl = skyDriveUrl;
	}

	@Override
	protected int OverrideURLLoading(WebView view, String url) {
		// Kept so that loginHandler and getUrl can reload this same view after a login finishes.
		centerWebView = view;
		
		// Reset on each call so a flag from an earlier link cannot carry over to this one.
		handled = false;

		LogUtil.e(TAG, url);
		this.remoteURL = url;

		item = URLControlUtil.getURLItem(url, ItemType.VIDEO);
		// The lower-cased copy is only used for the substring checks (".zip?", "login.aspx",
		// "reg.aspx", ".rar?"), so those matches ignore case, while parameter lookups still read
		// the original url.
		String urlTemp = url.toLowerCase();
		// Branch order matters: any item whose action is not download, jump or skydrive is checked
		// for ".zip?" before its own action, so a zip URL is always handled as a download.
		if (item != null && item.getAction().equals("download")) {
			handled = true;
			view.stopLoading();
			String Album_URL = getAlbumUrl(item.getAlbumId());
			try {
				Document doc = HttpRemoteRequest.getDocumentFromURL(ctx,
						Album_URL);
				String code = DocumentHelper.getValByTagName(doc, "code");
				// If code is not "0", control leaves the whole if-else chain and the method
				// returns 10; any exception, including the IllegalArgumentException from
				// writeAlbumInfo, returns 7.
				if ("0".equals(code)) {
					Album albumTemp = writeAlbumInfo(mContext, doc);
					// 当前ITEM id(即视频ID) album id 都有了，要添加cname
					item.setCname(albumTemp.getAlbumName());

					// 加入下载队列
					int status = FileFetchUtil.downloadFileWeb(ctx, item);
					TheUtility.doAfterWhenLoading(ctx,status);		
					// The success tip appears only when downloadFileWeb returns -1; every status
					// is first passed to doAfterWhenLoading.
					if(status==-1 ){
						TheUtility.showDownloadTip(mContext,  StringUtil.formatAlbumName(item.getName())+"成功加入下载队列" );
					}

					return LOAD_CONSUME;
				}
			} catch (Exception e) {
				return 7;
			}
		} else if (item != null && item.getAction().equals("jump")) {
			// 生成跳转的Intent
			handled = true;
			view.stopLoading();
			// GetAccessVideo is asked for the album id plus this item's id, and the reply is
			// turned into a WebSourceBean that goes to SourceWebActivity.
			String url_temp = getSourceUrl(item.getAlbumId(), item.getId());
			try {
				Document doc = HttpRemoteRequest.getDocumentFromURL(ctx,
						url_temp);
				String code = DocumentHelper.getValByTagName(doc, "code");
				if ("0".equals(code)) {
					WebSourceBean sourceBean = parseXMLToWebSource(mContext,
							doc);
					Intent intent = new Intent(ctx, SourceWebActivity.class);
					intent.putExtra("WebSourceBean", sourceBean);
					ctx.startActivity(intent);

					return LOAD_CONSUME;
				}
			} catch (Exception e) {
				LogUtil.e(TAG, e.toString());
				return 7;
			}
		} else if (item != null && item.getAction().equals("skydrive")){
			handled = true;
			view.stopLoading();
			String Album_URL = getAlbumUrl(item.getAlbumId());
			try {
				Document doc = HttpRemoteRequest.getDocumentFromURL(ctx,
						Album_URL);
				String code = DocumentHelper.getValByTagName(doc, "code");
				if ("0".equals(code)) {
					// Only the album folder, cover and config file are prepared here; nothing is
					// queued, and the method returns 10 after the work.
					writeAlbumInfo(mContext, doc);
					return 10;
				}
			} catch (Exception e) {
				return 7;
			}
		}else if(urlTemp.contains(".zip?")){
			LogUtil.e("RAR", "URL:  "+url+"    preUrl:   "+skyDriveUrl );
			// The item is parsed from the page URL, then its url is replaced by the zip link so
			// the download fetches the archive itself.
			item = URLControlUtil.getURLItem(skyDriveUrl, ItemType.VIDEO);
			if (item == null) {
				return 10;
			}
			item.setUrl(url);
			int status = FileFetchUtil.downloadFileWeb(ctx, item);
			TheUtility.doAfterWhenLoading(ctx,status);	
			if(status==-1 ){
				TheUtility.showDownloadTip(mContext,  StringUtil.formatAlbumName(item.getName())+"成功加入下载队列" );
			}

			return LOAD_CONSUME;
		}else if (item != null && item.getAction().equals("unsinglepay")) {
			view.stopLoading();
			String ResID = URLControlUtil.getValueFromUrl(url, "ResID");
			String price = URLControlUtil.getValueFromUrl(url, "price");
			String ResName = URLControlUtil.getValueFromUrl(url, "ResName");
			String uid = NdCommplatform.getInstance().getLoginUin();
			StringBuffer sb = new StringBuffer(RechargeActivity.URL_SERIAL_NO);
			// Order parameters are appended only when a platform login uin exists; without one the
			// bare serial-number URL is requested.
			if (uid != null) {
				HttpRemoteRequest.appendAttrValue(sb, "ordertype", "1");
				HttpRemoteRequest.appendAttrValue(sb, "resid", ResID);
				HttpRemoteRequest.appendAttrValue(sb, "price", price);
				HttpRemoteRequest.appendAttrValue(sb, "uid", uid);
				HttpRemoteRequest.appendAttrValue(sb, "Platform", "4");
			}
			try {
				Document doc = HttpRemoteRequest.getDocumentFromURL(mContext,
						sb.toString());
				String code = DocumentHelper.getValByTagName(doc, "code");
				String PrimaryOrderNumber = DocumentHelper.getValByTagName(doc,
						"PrimaryOrderNumber");
				// A purchase needs both code "0" and a returned order number; price is parsed as a
				// float twice, so a missing or non-numeric price throws and the method returns 7.
				if ("0".equals(code) && PrimaryOrderNumber != null) {
					NdBuyInfo buyInfo = new NdBuyInfo();
					buyInfo.setSerial(PrimaryOrderNumber);
					buyInfo.setCount(1);
					buyInfo.setDesription("熊猫影音单片购买");
					buyInfo.setProductId(ResID);
					buyInfo.setProductName(ResName);
					buyInfo.setProductPrice(Float.parseFloat(price));
					buyInfo.setProductOrginalPrice(Float.parseFloat(price));
					RechargeActivity.showNdBuyPage(ctx, buyInfo);

					// The refresh timestamp is set only after the buy page has been shown.
					PlayerApplication.refreshTime = System.currentTimeMillis();
					return LOAD_CONSUME;
				}
			} catch (Exception e) {
				return 7;
			}
		}else if (item != null && item.getAction().equals("singlepay")){
			try {
				// Runs two posts in a row: the PaySync URL's query parameters go to its host, and
				// only if that reply contains "ret=success" are the PlayReq parameters posted to
				// the PlayReq host.
				HashMap<String, String> hash = HttpRemoteRequest.getAttrMap(url);
				StringBuffer sb = new StringBuffer(GET_PLAY_REQ_URL);
				HttpRemoteRequest.appendAttrValue(sb, "vid", hash.get("vid"));
				HttpRemoteRequest.appendAttrValue(sb, "type", hash.get("type"));
				AppUtil.getWebUrl(sb);
				Document doc = HttpRemoteRequest.getDocumentFromURL(mContext,
						sb.toString());
				String PaySync = XMLParse.getDataFormTag(doc,
						"PaySync", "");
				String pHost = HttpRemoteRequest.getHostFromUrl(PaySync);
				if(!StringUtil.isNull(PaySync)){
					hash = HttpRemoteRequest.getAttrMap(PaySync);
					List<NameValuePair> params = new ArrayList<NameValuePair>(); 
					for(String key: hash.keySet()){
						params.add(new BasicNameValuePair(key, hash.get(key)));
					}
					String ret = HttpRemoteRequest.sendPostData(mContext, pHost, params);
					if(ret.contains("ret=success")){
						String PlayReq = XMLParse.getDataFormTag(doc,
								"PlayReq", "");
						String prHost = HttpRemoteRequest.getHostFromUrl(PlayReq);
						if(!StringUtil.isNull(PlayReq)){
							hash = HttpRemoteRequest.getAttrMap(PlayReq);
							params = new ArrayList<NameValuePair>(); 
							for(String key: hash.keySet()){
								params.add(new BasicNameValuePair(key, hash.get(key)));
							}
						}
						ret = HttpRemoteRequest.sendPostData(mContext, prHost, params); 
						String tempStr = "ret=success&url=";
						if(!StringUtil.isNull(ret) && ret.contains(tempStr)){
							// Everything after the marker is the playback address; for example the
							// reply "ret=success&url=abc" gives sUrl "abc", which is opened in
							// VideoPlayerActivity.
							String sUrl = ret.substring(ret.indexOf(tempStr)+tempStr.length());
							Intent intent = new Intent(mContext, VideoPlayerActivity.class);
							intent.setData(Uri.parse(sUrl));
							mContext.startActivity(intent);
							return LOAD_CONSUME;
						}
					}
				}
				// Reached when either post fails or either tag is empty; the link is still
				// consumed and the user only sees the retry tip.
				TheUtility.showDownloadTip(mContext, "请求失败，请重试");
				return LOAD_CONSUME;
			}catch(Exception e){
				return 7;
			}
		}else if(urlTemp.contains("login.aspx") || urlTemp.contains("reg.aspx")){
			// Login and registration pages are never loaded in the web view; the platform login
			// runs instead, and loginHandler reloads the page once it reports success.
			NdUserSessionInfoNetUtil.login(ctx, true, loginHandler);
			return LOAD_CONSUME;
		}
		else if(!urlTemp.contains(".rar?")){//不是rar的url
			if("vipaction".equals(URLControlUtil.getValueFromUrl(url, "action"))){
				String serialtype = URLControlUtil.getValueFromUrl(url, "serialtype");
				//serial state: 1-已过期, 2-即将到期
				int title = R.string.vip_title_apply;
				int message = R.string.vip_apply_tip;
				if("2".equals(serialtype)){//extend
					title = R.string.vip_title_extend;
					message = R.string.vip_extend_tip;
				}else if("1".equals(serialtype)){//expired
					title = R.string.vip_title_expired;
					message = R.string.vip_expired_tip;
				}
				new AlertDialog.Builder(ctx).setTitle(title)
				.setMessage(message)
				.setPositiveButton(R.string.vip_button_apply, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The VIP page URL goes to RechargeActivity in a Bundle under the key
						// "URL".
						String vip_url = SystemConst.OUTTER_HEAD + "iPhoneVideo/VIP.aspx";
						Intent intent = new Intent(ctx, RechargeActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("URL", vip_url);
						intent.putExtras(bundle);
						ctx.startActivity(intent);
					}}).setNegativeButton(R.string.common_button_cancel, null).create().show();
				return LOAD_CONSUME;
			}else if(item != null && item.getAction().equals("share")){
				// Sharing needs a logged-in user; otherwise login starts and the share link is not
				// retried by this method.
				if(NdUserSessionInfoNetUtil.isLogined(mContext)){
					String iUrl = URLControlUtil.getValueFromUrl(url, "url");
					String albumName = URLControlUtil.getValueFromUrl(url, "name");
					// The share image is downloaded from the url query parameter, and the text is
					// the common_share string with the album name filled in.
					Bitmap bitmap = HttpRemoteRequest.downloadBitmap(ctx, iUrl);
					NdCommplatform ndCommplatform = NdCommplatform.getInstance();
					ndCommplatform.ndShareToThirdPlatform(mContext, mContext.getString(R.string.common_share, albumName), bitmap);
				}else{
					NdUserSessionInfoNetUtil.login(ctx, true, loginHandler);
				}
				return LOAD_CONSUME;
			}else if(item != null && item.getAction().equals("online")){
				Intent intent = new Intent(mContext, VideoPlayerActivity.class);
				intent.setData(Uri.parse(url));
				mContext.startActivity(intent);
				return LOAD_CONSUME;
			}else if(item != null && item.getAction().equals("undo")){
				return LOAD_UNDO;
			}
		}

		// Reached when no branch matched, or when a branch's server reply lacked code "0".
		return 10;
	}
	/**
	 * 将数据填入专辑信息的XML文件,同时要下载封面文件。
	 * 
	 * @param ctx
	 * @param doc
	 *            从中获得专辑信息
	 */
	public static Album writeAlbumInfo(Context ctx, Document doc)
			throws FactoryConfigurationError {
		// 将信息载入到对象中
		Album album = VideoWebClient.parseXMLToAlbum(ctx, doc);

		// The parent directory is created first so that its canonical path is real before the
		// album folder is checked against it.
		File orderVidoPath = new File(SystemConst.ORDERVIDEO_PATH);
		if (!orderVidoPath.exists()) {
			orderVidoPath.mkdirs();
		}

		File albumDir = new File(SystemConst.ORDERVIDEO_PATH
				+ album.getAlbumName());
		// The album name comes from server XML; canonical paths stop names containing ".." or
		// separators from creating folders outside the parent directory.
		if (!isWithinDirectory(orderVidoPath, albumDir)) {
			throw new IllegalArgumentException("Invalid album name: "
					+ album.getAlbumName());
		}
		if (!albumDir.exists()) {
			albumDir.mkdirs();
		}
		// 将专辑的本地目录属性设置上去
		album.setAlbumDirectory(albumDir);

		// 2、检测专辑封面
		String albumPath = VideoBusinessHelper.getCoverFilePath(album);
		File albumFile = new File(albumPath);
		// The cover is fetched on a new thread only when no file exists yet, so this method
		// returns before the image is saved.
		if (!albumFile.exists()) {
			// 下载专辑文件封面，从album中得到封面的URL，下载到专辑封面处
			new Thread(new GetImageThread(ctx, album.getAlbumURL(), albumPath))
					.start();
		}
		// 将专辑信息也写入其中
		// 先检测是否存在文件，没有存在再新生成
		File albumXML = XMLParse.getAlbumConfigFile(albumDir, "xml");
		// An existing config file is never overwritten; album data that changed on the server is
		// not written again.
		if (!albumXML.exists()) {
			XMLParse.writeAlbum(album, albumDir.getAbsolutePath());
		}
		return album;
	}

	/**
	 * Compares canonical paths; a prefix check alone is not enough, e.g. base "/a/b" and target
	 * "/a/bc" share the prefix "/a/b" but "/a/bc" does not start with "/a/b/", so it is rejected.
	 * An IOException counts as outside.
	 */
	private static boolean isWithinDirectory(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			return targetPath.equals(basePath)
					|| targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Builds the album-detail request with fixed qt, mt and productId values plus the current
	 * session id and the album id.
	 */
	public static String getAlbumUrl(String ID) {
		StringBuffer sb = new StringBuffer();
		sb.append(SystemConst.COMMON_EXTEND_URL_ENTRY);
		HttpRemoteRequest.appendAttrValue(sb, "qt", "1000");
		HttpRemoteRequest.appendAttrValue(sb, "mt", "4");
		HttpRemoteRequest.appendAttrValue(sb, "sessionId",
				SessionManage.getSessionId());
		HttpRemoteRequest.appendAttrValue(sb, "productId", "28");
		HttpRemoteRequest.appendAttrValue(sb, "id", ID);
		return sb.toString();

	}

	@Override
	protected boolean getReturnTrueOrFalse() {
		return handled;
	}

	/**
	 * albumID goes into the id parameter and ResID into fid; both are appended as given.
	 */
	public static String getSourceUrl(String albumID, String ResID) {
		StringBuffer sb = new StringBuffer(SystemConst.OUTTER_HEAD
				+ "video.ashx/GetAccessVideo");
		HttpRemoteRequest.appendAttrValue(sb, "mt", "4");
		HttpRemoteRequest.appendAttrValue(sb, "id", albumID);
		HttpRemoteRequest.appendAttrValue(sb, "fid", ResID);

		return sb.toString();
	}

	public static Album parseXMLToAlbum(Context ctx, Document doc) {
		Album album = new Album();
		String albumID = DocumentHelper.getValByTagName(doc, "id");
		String albumName = DocumentHelper.getValByTagName(doc, "name");
		String actor = DocumentHelper.getValByTagName(doc, "actor");
		String aliasName = DocumentHelper.getValByTagName(doc, "aliasname");
		String cateName = DocumentHelper.getValByTagName(doc, "catename");
		String director = DocumentHelper.getValByTagName(doc, "director");
		String count = DocumentHelper.getValByTagName(doc, "count");
		String size = DocumentHelper.getValByTagName(doc, "size");
		String fileuploadnum = DocumentHelper.getValByTagName(doc,
				"fileuploadnum");
		String introduction = DocumentHelper.getValByTagName(doc,
				"introduction");
		String language = DocumentHelper.getValByTagName(doc, "language");
		String picUrl = DocumentHelper.getValByTagName(doc, "picUrl");
		String playTime = DocumentHelper.getValByTagName(doc, "playtime");

		// 对集数和更新进行再处理
		try {
			int countInt = Integer.parseInt(count);
			count = ctx.getString(R.string.video_label_count,countInt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			int fileuploadnumInt = Integer.parseInt(fileuploadnum);
			fileuploadnum = ctx.getString(R.string.video_label_update,fileuploadnumInt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		album.setAlbumID(albumID);
		// The name is trimmed before use, so a reply without a name tag that yields null throws a
		// NullPointerException here.
		album.setAlbumName(albumName.trim());
		album.setActor(actor);
		album.setAliasName(aliasName);
		album.setCateName(cateName);
		album.setDirector(director);
		album.setCount(count);
		album.setSize(size);
		album.setUpdate(fileuploadnum);
		album.setIntroduce(introduction);
		album.setLanguage(language);
		album.setAlbumURL(picUrl);
		album.setPlayTime(playTime);

		return album;
	}

	public static WebSourceBean parseXMLToWebSource(Context ctx, Document doc) {
		WebSourceBean sourceBean;
		String id = DocumentHelper.getValByTagName(doc, "id");
		String fid = DocumentHelper.getValByTagName(doc, "fid");
		String filename = DocumentHelper.getValByTagName(doc, "filename");
		String fileorders = DocumentHelper.getValByTagName(doc, "fileorders");
		String size = DocumentHelper.getValByTagName(doc, "size");
		String type = DocumentHelper.getValByTagName(doc, "type");
		String topicid = DocumentHelper.getValByTagName(doc, "topicid");
		String cname = DocumentHelper.getValByTagName(doc, "cname");
		String downloadurl = DocumentHelper.getValByTagName(doc, "downloadurl");
		String onlineurl = DocumentHelper.getValByTagName(doc, "onlineurl");
		String containerurl = DocumentHelper.getValByTagName(doc,
				"containerurl");
		// The eleven tag values go to the constructor in this exact order, so a change to the
		// WebSourceBean constructor's parameter order must be mirrored here.
		sourceBean = new WebSourceBean(id, fid, filename, fileorders, size,
				type, topicid, cname, downloadurl, onlineurl, containerurl);

		return sourceBean;
	}
	
	private Handler loginHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// Only message 0 reloads the page; any other what value is passed to the base Handler
			// with no reload.
			case 0:
				centerWebView.loadUrl(getUrl());
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Needs centerWebView to be set by an earlier OverrideURLLoading call; the session id is
	 * appended only when one exists, otherwise the current URL is returned as is.
	 */
	public String getUrl(){
		StringBuffer sb = new StringBuffer(centerWebView.getUrl());
		String sessionid = SessionManage.getSessionId();
		if(sessionid != null){
			HttpRemoteRequest.appendAttrValue(sb, "sessionid", sessionid);
		}
		return sb.toString();
	}

}
