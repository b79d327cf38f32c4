/*
 * Shows the user's profile web page inside a parent MainFrameActivity and turns special links on
 * that page into native actions. onResume reloads the profile URL whenever a session id exists.
 * ProfileWebClient shows a progress view on each page start, and its OverrideURLLoading matches
 * lowercase URL fragments to open the VIP recharge screen, log in or out, enter the platform's
 * recharge or profile screens, or push the bought-videos screen onto the parent frame. The back
 * button and a logout message both leave through the parent's backIntent, so this activity must
 * run as a child of that frame.
 */
package com.nd.android.player.activity.more;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.analytics.NdAnalytics;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.MainFrameActivity;
import com.nd.android.player.activity.base.AbsTitleWebActivity;
import com.nd.android.player.client.BaseWebClient;
import com.nd.android.player.sessionmanage.SessionManage;
import com.nd.android.player.util.NdUserSessionInfoNetUtil;
import com.nd.android.player.util.StringUtil;
import com.nd.android.player.util.TelephoneUtil;
import com.nd.android.player.view.WaitingView;
import com.nd.commplatform.NdCommplatform;


public class ProfileActivity extends AbsTitleWebActivity{
	public final static String TAG = "RechargeActivity";
	public final static String URL_PROFILE_INFO = SystemConst.OUTTER_HEAD_SJ+"UserInfo.aspx";
	
	/**
	 * This handler is passed to NdUserSessionInfoNetUtil.logout; a message with what 0 sends the
	 * parent frame back, and any other what is ignored.
	 */
	private Handler mLogoutHandler = new Handler(){
    	public void handleMessage(Message msg){
	    	switch(msg.what) {
		    	case 0:
		    		// The cast assumes the host is a MainFrameActivity; another parent throws
		    		// ClassCastException.
		    		MainFrameActivity frame = (MainFrameActivity)getParent();
		    		frame.backIntent();
		    		break;
		    	default:
		    		break;
	    		}
	    	super.handleMessage(msg); 
    	}
    };
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreateAfter(final Bundle savedInstanceState) {
        
        initBack();
        // Type 0 is passed unchanged to BaseWebClient; the client sees the profile page's link
        // loads.
        WebViewClient client = new ProfileWebClient(this, 0);
        web.setWebViewClient(client);
    }
    
    @Override
    protected void onResume() {
    	NdAnalytics.onStartSession(this);
		NdAnalytics.onEvent(this,"405", "item1");
    	// Reloading on every resume keeps the page in step with the current login; with no session
    	// id nothing is loaded and the view keeps its last page.
    	String sessionId = SessionManage.getSessionId();
		if(!StringUtil.isNull(sessionId))
			web.loadUrl(getWebUrl(URL_PROFILE_INFO));
    	super.onResume();
    }
    @Override
    protected void  onPause(){
    	NdAnalytics.onStopSession(this);
    	super.onPause();
    }
    
    private void initBack(){
    	mBackView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MainFrameActivity frame = (MainFrameActivity)getParent();
				frame.backIntent();
			}
    	});
    }
    
    private class ProfileWebClient  extends BaseWebClient{
    	private Context ctx;
        public ProfileWebClient(Context _ctx, int type){
        	super(_ctx, type);
        	ctx = _ctx;
        }
		@Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
			WaitingView.showProgress(ctx, TelephoneUtil.percentY2px(50));
        }	
        
        /**
         * Fragments are tested in order on the lowercased URL, so "Login.aspx?action=Logout"
         * reaches the logout branch; the result is 999 when a fragment matched and 10 when none
         * did.
         */
        @Override protected int OverrideURLLoading(WebView view, String url){
        	centerWebView = view;
        	int intercept = 999;
        	// Loading is stopped so the pay link is not shown in the web view while
        	// RechargeActivity opens.
        	if (url.toLowerCase().contains("action=vipaction")){
	        	view.stopLoading();
	        	Intent intent = new Intent(ctx,RechargeActivity.class);
				ctx.startActivity(intent);
			}
			else if (url.toLowerCase().contains("login.aspx") || url.toLowerCase().contains("reg.aspx") )
			{
				// A login or register URL that carries action=logout logs out; any other such URL
				// starts login, with this activity's loginHandler getting the result.
				if (url.toLowerCase().contains("action=logout")){
					NdUserSessionInfoNetUtil.logout(ctx, true, mLogoutHandler);
				}else{
					NdUserSessionInfoNetUtil.login(ctx, true, ProfileActivity.this.loginHandler);
				}
			}else if (url.toLowerCase().contains("action=recharge")){
				NdCommplatform.getInstance().ndEnterRecharge(0, "", ProfileActivity.this.mContext);
			}else if (url.toLowerCase().contains("action=amendinfo")){
				NdCommplatform.getInstance().ndEnterPlatform(0, ProfileActivity.this.mContext);
			}else if (url.toLowerCase().contains("action=latestbuyvideo")){
				Intent intent = new Intent(ProfileActivity.this.mContext,BoughtVideoActivity.class);
				MainFrameActivity frame = (MainFrameActivity)getParent();
				// The bought-videos screen opens inside the parent frame under the key
				// "BoughtVideo", not as a separate activity.
				frame.startIntent("BoughtVideo", intent);
			}
			else{
				intercept = 10;
			}
        	return intercept;
        }
        
    }
}
