/*
 * Shows the video on-demand page in the base class's web view. VideoWebClient handles page
 * navigation, and the header keeps a fixed string instead of the page's own title.
 */
package com.nd.android.player.activity.order;

import android.os.Bundle;
import android.webkit.WebView;

import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.base.AbsSearchTitleWebActivity;
import com.nd.android.player.client.VideoWebClient;
import com.nd.android.player.sessionmanage.SessionManage;
import com.nd.android.player.util.HttpRemoteRequest;

/**
 * 影视点播Activity
 *
 */
public class VideoOrderActivity extends AbsSearchTitleWebActivity {

    @Override
    protected void onCreateAfter(Bundle savedInstanceState) {
        // The client is set before loadUrl so that the first page load already goes through it.
        web.setWebViewClient(new VideoWebClient(mContext, VideoActivity.APP_TYPE));
        web.loadUrl(getUrl());
    }

    @Override
    public String getUrl() {
        StringBuffer sb = new StringBuffer(SystemConst.VIDEO_ORDER_URL);
        String sessionId = SessionManage.getSessionId();
        // The sessionid parameter is added only when a session exists; otherwise the bare
        // VIDEO_ORDER_URL is loaded.
        if (sessionId != null) {
            HttpRemoteRequest.appendAttrValue(sb, "sessionid", sessionId);
        }
        return sb.toString();
    }

    @Override
    public TitleWebChromeClient getWebChromeClient() {
        return new TitleWebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Whatever title the page reports, the header shows video_order.
                titleView.setText(R.string.video_order);
            }
        };
    }
}
