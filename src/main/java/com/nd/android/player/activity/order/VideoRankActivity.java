/*
 * Shows the video ranking page in a web view. onCreateAfter installs a VideoWebClient tagged with
 * the section's APP_TYPE, then loads the URL built by getUrl, and the chrome client holds the
 * header on a fixed string.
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
import com.nd.android.player.util.TelephoneUtil;

/**
 * 影视排行Activity
 *
 */
public class VideoRankActivity extends AbsSearchTitleWebActivity {

    @Override
    protected void onCreateAfter(Bundle savedInstanceState) {
        web.setWebViewClient(new VideoWebClient(mContext, VideoActivity.APP_TYPE));
        web.loadUrl(getUrl());
    }

    @Override
    public String getUrl() {
        StringBuffer buf = new StringBuffer(SystemConst.VIDEO_RANK_URL);
        // Resolution is always appended. The session id below is added only when it is non-null,
        // so the URL carries one or two extra parameters.
        HttpRemoteRequest.appendAttrValue(buf, "resolution", TelephoneUtil.getScreenResolution(mContext));
        String sessionId = SessionManage.getSessionId();
        if (sessionId != null) {
            HttpRemoteRequest.appendAttrValue(buf, "sessionid", sessionId);
        }
        return buf.toString();
    }

    @Override
    public TitleWebChromeClient getWebChromeClient() {
        return new TitleWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title is replaced by video_rank in the header.
                titleView.setText(R.string.video_rank);
            }
        };
    }
}
