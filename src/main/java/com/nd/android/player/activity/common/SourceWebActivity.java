/*
 * Shows a resource page, described by a serialized WebSourceBean in the launching intent, with a
 * download button and an online play button below the WebView. onCreate builds one video URLItem
 * from the bean. The download button fetches the album's details, saves them, names the item after
 * the album and queues it; the play button hands the bean's online address to VideoPlayerActivity.
 * The chrome client titles the screen from the page address the same way
 * CommonContentViewerActivity does and turns JavaScript alerts into app tips. Unlike that class,
 * the first load uses the bean's container address as is, with no session id.
 */
package com.nd.android.player.activity.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nd.android.player.R;
import com.nd.android.player.activity.base.BaseContentActivity;
import com.nd.android.player.activity.manage.DownloadingActivity;
import com.nd.android.player.activity.player.VideoPlayerActivity;
import com.nd.android.player.bean.Album;
import com.nd.android.player.bean.ItemType;
import com.nd.android.player.bean.URLItem;
import com.nd.android.player.bean.WebSourceBean;
import com.nd.android.player.client.VideoWebClient;
import com.nd.android.player.download.FileFetchUtil;
import com.nd.android.player.sessionmanage.SessionManage;
import com.nd.android.player.util.DocumentHelper;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.StringUtil;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.view.WaitingView;

import java.net.URLDecoder;

import org.w3c.dom.Document;

/**
 * 
 * 说明：资源落地页
 * 
 */
public class SourceWebActivity extends BaseContentActivity {
    public static final int MSG_DOWNLOAD = 0;
    /**
     * Set in onCreate; the handler, the listeners and the chrome client all use it, so they depend
     * on onCreate having run first.
     */
    private Context mContext;
    /**
     * Nothing in this class assigns it, so VideoWebClient always receives -1 here.
     */
    protected int mType = -1;
    protected WebViewClient client = null;
    protected String jsMessage = "";
    protected boolean updateOrderFlag = false;
    protected String mResId = "";
    private FrameLayout titleBar;
    private TextView titleView;
    private WebView web;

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
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.web_source);

        super.onCreate(savedInstanceState);
        mContext = this;

        titleBar = (FrameLayout) findViewById(R.id.common_viewer_top);
        titleView = (TextView) findViewById(R.id.top_title);
        TextPaint tp = titleView.getPaint();
        tp.setFakeBoldText(true);
        titleView.setTextColor(0xffffdb67);
        web = (WebView) findViewById(R.id.common_web);
        
        // The WebSourceBean extra is required; if it is missing, the calls on the bean throw.
        final WebSourceBean sourceBean = (WebSourceBean) getIntent().getExtras().getSerializable("WebSourceBean");
        // The item is built once, so every click of the download button reuses this same object.
        final URLItem item = new URLItem(sourceBean.getFileName(), sourceBean.getFid(), sourceBean.getSize(),
        					sourceBean.getDownloadUrl(), sourceBean.getCname(), ItemType.VIDEO, sourceBean.getId(), 
        					sourceBean.getFileOrders(), sourceBean.getType(), sourceBean.getTopicid());

        client = new VideoWebClient(this, mType);
        web.setWebViewClient(client);

        WebSettings centerSetting = web.getSettings();
        centerSetting.setJavaScriptEnabled(true);
        centerSetting.setSaveFormData(true);
        centerSetting.setSavePassword(false);
        // Multiple-window support and zoom controls are turned on, and pages open zoomed out.
        centerSetting.setSupportMultipleWindows(true);
        centerSetting.setBuiltInZoomControls(true);
        centerSetting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        web.setWebChromeClient(getWebChromeClient());
        web.requestFocus();

        web.loadUrl(sourceBean.getContainerUrl());
        
        TextView webDownBtn = (TextView) findViewById(R.id.btn_download);
        TextView webPlayBtn = (TextView) findViewById(R.id.btn_online);
        
        webDownBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Runs synchronously within the click. The album document is fetched, and only a
				// code of "0" saves it, sets the item's cname to the album name and starts the
				// download; any exception is logged and nothing is queued.
				String Album_URL = VideoWebClient.getAlbumUrl(item.getAlbumId());
				try {
					Document doc = HttpRemoteRequest.getDocumentFromURL(mContext, Album_URL);
					String code = DocumentHelper.getValByTagName(doc, "code");
					if ("0".equals(code)) {
						Album albumTemp = VideoWebClient.writeAlbumInfo(mContext, doc);
						item.setCname(albumTemp.getAlbumName());
						int status = FileFetchUtil.downloadFileWeb(mContext, item);
						TheUtility.doAfterWhenLoading(mContext, status);
						
						// A status of -1 adds a tip that the formatted file name has joined the
						// download queue, on top of the handling in doAfterWhenLoading.
						if (status == -1) {
							TheUtility.showDownloadTip(mContext,
									StringUtil.formatAlbumName(item.getName()) + "成功加入下载队列");
						}
					}
					
				} catch (Exception e) {
					LogUtil.e("SouceWebActivity", e.toString());
				}
				
			}
		});
        
        // The play button is hidden only for an empty online address; a null address leaves it
        // visible.
        if ("".equals(sourceBean.getOnlineUrl())) {
        	webPlayBtn.setVisibility(View.GONE);
        } 
        webPlayBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// 在线播放调播放器
				Intent intent = new Intent(mContext, VideoPlayerActivity.class);
				
				// The online address goes to the player as the intent's data URI.
				Uri uri = Uri.parse(sourceBean.getOnlineUrl());
				intent.setData(uri);
				mContext.startActivity(intent);
				
			}
		});
        
    }

    public WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Uses the same title rule as CommonContentViewerActivity: the value of the first
                // c_name=, cname= or sn= in the decoded address, up to the next '&' or the end,
                // becomes the title. If none is found, the title view is left unchanged.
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

            // Stores the text, confirms the alert so the script continues, shows the text as a tip
            // and returns true; it returns false only if that throws. No subscription or VIP
            // handling happens here.
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                jsMessage = message;
                boolean res = false;
                try {
                    result.confirm();
                    TheUtility.showDownloadTip(mContext, jsMessage);
                    res = true;
                } catch (Exception e) {
                }
                return res;
            }
        };
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, unknown ones included, because true is always
        // returned.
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
        WaitingView.showProgress(this);
        startActivity(new Intent(this, DownloadingActivity.class));
    }

    private void refresh() {
        web.reload();
    }

    // 请求码为 0 且结果为 OK 时重新加载当前页面；请求码为 99 时刷新
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // Reloads the current page with the session id appended, while request code 99
                // reloads it unchanged.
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
            // exists; otherwise the default handling runs.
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

        super.finish();
    }

    public String getUrl(String url) {
        // Appends a sessionid parameter when a session exists and otherwise returns the address
        // unchanged; url must not be null, as the StringBuffer constructor throws on null.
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
    
}
