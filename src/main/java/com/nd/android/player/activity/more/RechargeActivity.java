/*
 * Shows the VIP purchase web page and turns its pay link into a platform payment. When a URL
 * containing pay.aspx loads, the web client reads ResID, price and ResName from it, asks the
 * server to create an order, and reads the XML reply. If the reply has code "0" and a
 * PrimaryOrderNumber, it builds an NdBuyInfo and hands it to showNdBuyPage. That method starts the
 * platform's asynchronous payment and shows a success or failure tip from its callback. Login or
 * register links start the login flow instead.
 */
package com.nd.android.player.activity.more;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.base.AbsTitleWebActivity;
import com.nd.android.player.client.BaseWebClient;
import com.nd.android.player.util.DocumentHelper;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.util.NdUserSessionInfoNetUtil;
import com.nd.android.player.util.TelephoneUtil;
import com.nd.android.player.util.TheUtility;
import com.nd.android.player.util.URLControlUtil;
import com.nd.android.player.view.WaitingView;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.entry.NdBuyInfo;

import org.w3c.dom.Document;


public class RechargeActivity extends AbsTitleWebActivity{
	public final static String TAG = "RechargeActivity";
	public final static String URL_RECHARGE_VIP = SystemConst.OUTTER_HEAD+"iPhoneVideo/VIP.aspx";
	public static String URL_SERIAL_NO = SystemConst.OUTTER_HEAD+"video.ashx/CreateVipOrder";
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreateAfter(final Bundle savedInstanceState) {
        WebViewClient client = new VipRechargeWebClient(this, 0);
        web.setWebViewClient(client);
        // The VIP page is loaded once, at creation, after the intercepting client is installed.
        web.loadUrl(getWebUrl(URL_RECHARGE_VIP));
    }
    
    private class VipRechargeWebClient  extends BaseWebClient{
    	private Context ctx;
        public VipRechargeWebClient(Context _ctx, int type){
        	super(_ctx, type);
        	ctx = _ctx;
        }
        
        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	WaitingView.showProgress(ctx, TelephoneUtil.percentY2px(50));
        }	
        
        @Override protected int OverrideURLLoading(WebView view, String url){
        	// The pay branch requests the order on the thread that calls this method and waits for
        	// the reply.
        	centerWebView = view;
        	// 999 when the pay page was opened, 7 when creating the order failed, 10 otherwise
        	int intercept = 10;
        	if(url.toLowerCase().contains("pay.aspx")){
        		view.stopLoading();
        		// Values come from the pay link's query; for "pay.aspx?ResID=12&price=6&ResName=a"
        		// these are "12", "6" and "a".
        		String sResID = URLControlUtil.getValueFromUrl(url, "ResID");
        		String sPrice = URLControlUtil.getValueFromUrl(url, "price");
        		String sResName = URLControlUtil.getValueFromUrl(url, "ResName");
        		
				NdCommplatform complatform = NdCommplatform.getInstance();
				String uid = complatform.getLoginUin();
				StringBuffer sbUrl = new StringBuffer(URL_SERIAL_NO);
				// With no logged-in uid, no parameters are appended, and the bare order URL is
				// requested.
				if(uid!=null)
				{
					HttpRemoteRequest.appendAttrValue(sbUrl, "resid", sResID);
					HttpRemoteRequest.appendAttrValue(sbUrl, "uid", uid);
					
					HttpRemoteRequest.appendAttrValue(sbUrl, "Platform", "4");
				}
				// Any exception in this block, such as a network or XML error or Float.parseFloat
				// on a missing or non-numeric price, yields 7, and no pay page is shown.
				try{
					Document doc = HttpRemoteRequest.getDocumentFromURL(ctx, sbUrl.toString());
					String code = DocumentHelper.getValByTagName(doc, "code");
					String serialNo = DocumentHelper.getValByTagName(doc, "PrimaryOrderNumber");
					
					// A non-zero code or a missing order number leaves the result at 10, although
					// loading was already stopped.
					if("0".equals(code) && serialNo != null)
					{
						NdBuyInfo buyInfo = new NdBuyInfo();
						buyInfo.setSerial(serialNo);
						buyInfo.setCount(1);
						buyInfo.setDesription("熊猫影音充值");
						buyInfo.setProductId(sResID);
						buyInfo.setProductName(sResName);
						// The same parsed price is used as both the price and the original price.
						buyInfo.setProductPrice(Float.parseFloat(sPrice));
						buyInfo.setProductOrginalPrice(Float.parseFloat(sPrice));
						showNdBuyPage(RechargeActivity.this.mContext, buyInfo);
						intercept = 999;
					}
				}catch(Exception e){
					intercept = 7;
				}
        	}
        	else if(url.toLowerCase().contains("login.aspx") || url.toLowerCase().contains("reg.aspx") )
			{
				// The login branch keeps the result at 10.
				NdUserSessionInfoNetUtil.login(ctx, true, RechargeActivity.this.loginHandler);
			}
        	return intercept;
        }
    }
    
    /**
     * The payment runs asynchronously: a result code of 0 shows the success tip, and any other
     * code shows the failure tip.
     */
    public static void showNdBuyPage(final Context ctx,final NdBuyInfo order){
    	NdCommplatform ndCommplatform = NdCommplatform.getInstance();
        ndCommplatform.ndUniPayAsyn(order, ctx, new NdMiscCallbackListener.OnPayProcessListener(){
			@Override
			public void finishPayProcess(int code) {
				if(code == 0)
					TheUtility.showDownloadTip(ctx, R.string.vip_recharge_success);
				else
					TheUtility.showDownloadTip(ctx, R.string.vip_recharge_fail);
			}
        });
    }
}
