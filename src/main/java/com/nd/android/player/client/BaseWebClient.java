/*
 * Drives a WebView's page loading: it shows a waiting indicator when a page starts and hides it
 * after the second resource loads or when the page finishes. Link clicks go through
 * shouldOverrideUrlLoading, which drops repeat clicks on the same URL within two seconds and asks
 * the overridable OverrideURLLoading for a type code. It then consumes the click, lets the WebView
 * load it, reloads it in place, downloads an apk or opens a separate viewer activity. On a load
 * error it shows a bundled error page and gives its script a refresh hook. The count,
 * lastUrl/lastTime and hasLoadWeb fields carry state between these callbacks.
 */
package com.nd.android.player.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.android.player.activity.common.CommonContentViewerActivity;
import com.nd.android.player.activity.dialog.SoftUpdateDialog;
import com.nd.android.player.util.LogUtil;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.view.WaitingView;

/**
 * 基础WebviewClient
 */
public class BaseWebClient extends WebViewClient
{
    /**
     * 未处理,交由WebView自行加载url
     */
    public static final int LOAD_UNDO = 899;
    
    /**
     * 已处理,WebView不再加载url
     */
    public static final int LOAD_CONSUME = 999;
    
    private static final String TAG = "BaseWebClient";
    
    public ProgressDialog waitDialog = null;
    
    public Context ctx = null;
    
    // 中间下载等切换的界面使用
    public WebView centerWebView = null;
    
    public String actionTag = ""; // 默认,空动作
    
    public String remoteURL = "";
    
    public int appType = -1; // 应用编号
    
    /**
     * 是否已加载网络页面
     */
    public boolean hasLoadWeb = false;
    
    /**
     * lastUrl and lastTime hold the last clicked URL and when it was clicked, for the two-second
     * duplicate filter.
     */
    private String lastUrl = null;
    
    private long lastTime = 0L;
    
    /**
     * Counts resources loaded since the last reset; it is set to -99 after the progress is hidden
     * so the hide does not repeat for about a hundred more resources.
     */
    private int count = 0;
    
    public BaseWebClient(Context context)
    {
        ctx = context;
    }
    
    public BaseWebClient(Context context, int type)
    {
        ctx = context;
        appType = type;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        // Every page start shows the waiting indicator; onLoadResource or onPageFinished hides it.
        WaitingView.showProgress(ctx);
        LogUtil.w(TAG, "onPageStarted   " + url);
    }
    
    @Override
    public void onLoadResource(WebView view, String url)
    {
        LogUtil.w(TAG, "onLoadResource   " + url);
        count++;
        // With count reset to 0, the first resource makes it 1 and nothing happens; the second
        // makes it 2, which hides the progress.
        if (count > 1)
        {
            WaitingView.cancelProgress();
            count = -99;
        }
    }


    @Override
    public void onPageFinished(WebView view, String url)
    {
        count = 0;
        LogUtil.w(TAG, "onPageFinished\t" + url);
        // Set after any page finishes, including the local error page; the same-path and viewer
        // branches below act only once this is true.
        hasLoadWeb = true;
        WaitingView.cancelProgress();
        super.onPageFinished(view, url);
    }
 
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        boolean isConsumed = false;
        // Email and phone links are consumed here without any further action.
        if (view.getHitTestResult().getType() == WebView.HitTestResult.EMAIL_TYPE
                || view.getHitTestResult().getType() == WebView.HitTestResult.PHONE_TYPE)
        {
            isConsumed = true;
        }
        else
        {
            long currentTime = System.currentTimeMillis();
            // 2秒内重复加载同一url时忽略
            if (!url.equals(lastUrl) || currentTime - lastTime >= 2000)
            {
                lastUrl = url;
                lastTime = currentTime;
                
                doBeforWhenLoading(); // 执行前进行事情
                // LOAD_CONSUME, 3, 4 and 9 consume the click and LOAD_UNDO lets the WebView load
                // it; other codes fall through the checks below. doAfterWhenLoading runs with the
                // type in every case.
                int type = OverrideURLLoading(view, url); // 传递url,判断是特殊url,还是一般返回
                TheUtility.doAfterWhenLoading(view.getContext(), type); // 执行后进行事情
                if (type == LOAD_CONSUME || type == 3 || type == 9 || type == 4)
                {
                    isConsumed = true;
                }
                else if (type == LOAD_UNDO)
                {
                    isConsumed = false; // 交由WebView自行加载
                }
                else
                {
                    // The current page's original URL is used for the same-path test and sent to
                    // the viewer as BASEURL.
                    String baseUrl = view.getOriginalUrl();
                    // Any URL containing ".apk" is handed to the download dialog before the type
                    // is looked at.
                    if (url.contains(".apk"))
                    {
                        SoftUpdateDialog.downApkFromUrl(this.ctx, url, false);
                        isConsumed = true;
                    }
                    else if (hasLoadWeb && isTheSamePath(url, baseUrl))
                    {
                        // Reset so the waiting indicator can be hidden during this in-place load;
                        // this branch is taken when only the query differs, as with "p?a=1"
                        // against "p?a=2".
                        count = 0;
                        view.loadUrl(url);
                        isConsumed = true;
                    }
                    else if (hasLoadWeb && type == 10)
                    {
                        // Type 10, the default code, opens the URL in CommonContentViewerActivity
                        // with the app type and base URL, but only after a page has loaded.
                        Intent intent = new Intent(ctx, CommonContentViewerActivity.class);
                        if (url.contains("115.com/file")) // 同步到应用的特殊处理
                        {
                            intent.putExtra("driveUrl", url);
                            // For 115.com/file links the full URL is kept as driveUrl and the URL
                            // extra loses its query, so "…/file/x?k=1" becomes "…/file/x".
                            int queryIndex = url.indexOf("?");
                            if (queryIndex >= 0)
                            {
                                url = url.substring(0, queryIndex); // 去掉原有的?***
                            }
                        }
                        intent.putExtra("URL", url);
                        intent.putExtra("TYPE", appType);
                        intent.putExtra("BASEURL", baseUrl);
                        ctx.startActivity(intent);
                        isConsumed = true;
                    }
                    else if (type == 100)
                    {
                        // Type 100 loads in place even before any page has finished.
                        count = 0;
                        view.loadUrl(url);
                        isConsumed = true;
                    }
                    else
                    {
                        // Any other type goes to the overridable hook, which returns false by
                        // default so the WebView loads the URL.
                        isConsumed = getReturnTrueOrFalse(ctx, type, hasLoadWeb, baseUrl, url, appType); // 默认跳转
                    }
                }
            }
            else
            {
                lastUrl = url;
                lastTime = currentTime;
                isConsumed = true;
            }
        }
        return isConsumed;
    }

    public static boolean isTheSamePath(String url1, String url2)
    {
        boolean isSamePath = false;
        if (url1 != null && url2 != null)
        {
            String url1Path = new String(url1);
            String url2Path = new String(url2);
            int index = url1.indexOf("?");
            if (index > 0)
            {
                url1Path = url1.substring(0, index);
            }
            index = url2.indexOf("?");
            if (index > 0)
            {
                url2Path = url2.substring(0, index);
            }
            isSamePath = url1Path.equals(url2Path);
        }
        return isSamePath;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // The base handler is given the bundled error page's URL in place of failingUrl.
        super.onReceivedError(view, errorCode, description, "file:///android_asset/error.html");
        view.getUrl();
        // 提供给javascript
        view.addJavascriptInterface(new EventListenerForJS(view, view.getOriginalUrl()), "error");
        // Back history is cleared before the error page is loaded into the view.
        view.clearHistory();
        view.loadUrl("file:///android_asset/error.html");
        view.setTag(failingUrl); // 标志,是因为加载错误,显示错误界面
    }
    
    /**
     * 开始加载url之前所做的处理
     */
    protected void doBeforWhenLoading()
    {

    }
    
    /**
     * 加载前判断url类型,由子类重写,默认返回10
     */
    protected int OverrideURLLoading(WebView view, String url)
    {
        // With this default, once a page has loaded, a link that is not an apk and not on the same
        // path opens in the viewer activity.
        return 10;
    }
    
    /**
     * 默认false,进行主站跳转,true表示不进行跳转
     * 
     * @param type 开启动作的类型
     * @param hasloadWeb 是否要加载跳转
     * @param baseURL 当前加载的URL地址插进行判断
     * @param url 当前需要加载的URL
     * @param appTag webview的参数,暂时没用,加载参数标记
     */
    protected boolean getReturnTrueOrFalse(Context ctx, int type, boolean hasloadWeb,
            String baseURL, String url, int appTag)
    {
        // Ignores all its arguments and defers to the no-argument overload, so a subclass can
        // override either one.
        return getReturnTrueOrFalse();
    }
    
    /**
     * 默认false,进行主站跳转,true表示不进行跳转
     */
    protected boolean getReturnTrueOrFalse()
    {
        return false;
    }
    
    /**
     * 获取actionTag
     * @return actionTag
     */
    public String getActionTag()
    {
        return actionTag;
    }

    /**
     * 获取remoteURL
     * @return remoteURL
     */
    public String getRemoteURL()
    {
        return remoteURL;
    }
    
    /**
     * 提供给javascript调用
     */
    final class EventListenerForJS
    {
        
        /**
         * The URL that refresh loads again.
         */
        String url = null;
        
        WebView view = null;
        
        public EventListenerForJS(WebView view, String url)
        {
            this.view = view;
            this.url = url;
        }
        
        public void refresh()
        {
            view.loadUrl(url);
        }
    }
    
}
