/*
 * Backs the main screen: it reads the user id and session id from SessionManage, picks a greeting
 * by the current hour, and hands login, logout and auto-login to the session utilities. It also
 * turns played video items into at most five display beans and counts updated and unwatched
 * videos. The two counting methods return 0 at once and later send the real number to the caller's
 * Handler, with what 1 for the update count and what 2 for the unwatched count. Most methods catch
 * every exception, print it, and fall back to an empty string, false, 0 or a partial list.
 */
package com.nd.android.player.business.implement;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;
import com.nd.android.player.SystemConst;
import com.nd.android.player.activity.MainViewActivity.HistoryShowBean;
import com.nd.android.player.business.interfaces.IMainViewBusiness;
import com.nd.android.player.bean.VideoItem;
import com.nd.android.player.sessionmanage.NdLoginAction;
import com.nd.android.player.sessionmanage.SessionManage;
import com.nd.android.player.sessionmanage.UserSessionInfo;
import com.nd.android.player.util.DocumentHelper;
import com.nd.android.player.util.HttpRemoteRequest;
import com.nd.android.player.util.MediaDataBaseUtil;
import com.nd.android.player.util.NdUserSessionInfoNetUtil;
import com.nd.android.player.util.StringUtil;
import com.nd.android.player.util.VideoUtil;
import com.nd.android.player.util.ZoomImageUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.w3c.dom.Document;

/**
 * 主页面Business
 */
public class MainViewBusiness implements IMainViewBusiness
{
    /**
     * Cap on the number of beans getHistoryShowBeanList returns; the cut is made only after every
     * bean has been built.
     */
    private static final int HISTORYSHOW_NUMBER = 5;

    
    @Override
    public String getUserName(Context context) 
    {
        // Stays empty when there is no session or the lookup throws.
        String userName = "";
        try {
            UserSessionInfo userSessionInfo = SessionManage.getSessionUserInfo();
            if (userSessionInfo != null) {
                userName = userSessionInfo.getUserId();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return userName;
    }
    
    @Override
    public String getGreetTip(Context context) 
    {
        // Morning is the fallback only if something below throws; the if-chain itself covers every
        // hour from 0 to 23.
        String greetTip = context.getString(R.string.main_greet_morning);
        try {
	        Calendar cal = Calendar.getInstance(Locale.CHINESE);
	        cal.setTime(new Date());
	        // Example: 12 falls in [11,13) and gives the noon text; 23 and 3 both reach the last
	        // branch and give night.
	        int hour = cal.get(Calendar.HOUR_OF_DAY);    //24小时制
	        if (hour>=6 && hour<11) {
	        	greetTip = context.getString(R.string.main_greet_morning);
	        } else if (hour>=11 && hour<13) {
	        	greetTip = context.getString(R.string.main_greet_noon);
	        } else if (hour>=13 && hour<18) {	
	        	greetTip = context.getString(R.string.main_greet_afternoon);
	        } else if (hour>=18 || hour <6) {
	        	greetTip = context.getString(R.string.main_greet_night);
	        }
        } catch (Exception ex) {
        	ex.printStackTrace();
        }
        return greetTip;
    }
    
    @Override
    public void login(Context context, Handler loginHandler) 
    {
        // Passes the context, the true flag and the caller's handler straight to
        // NdUserSessionInfoNetUtil, with no error handling here.
        NdUserSessionInfoNetUtil.login(context, true, loginHandler);
    }
    
    @Override
    public void logout(Context context, Handler logoutHandler) 
    {
        NdUserSessionInfoNetUtil.logout(context, true, logoutHandler);
        
    }

    @Override
    public String getSessionId() 
    {
        String sesisonId = "";
        try {
            // A null result passes through unchanged; getOrderVideoUpdateNumber treats a null
            // session id as not logged in.
            sesisonId = SessionManage.getSessionId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sesisonId;
    }

    @Override
    public boolean isLogined(Context context) 
    {
        boolean isLogined = false;
        try {
            isLogined = NdUserSessionInfoNetUtil.isLogined(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isLogined;
    }

    @Override
    public void autologin(Context context, Handler loginHandler) 
    {
        try {
        	// NdLoginAction is created and run only when auto-login is enabled; otherwise this
        	// method does nothing with loginHandler.
        	if (NdUserSessionInfoNetUtil.isAutoLogin(context)) {
        		 NdLoginAction loginAciton = new NdLoginAction(context);
        		 loginAciton.execute(loginHandler);
        	}
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public List<HistoryShowBean> getHistoryShowBeanList(Context context, List<VideoItem> historyList) 
    {
        List<HistoryShowBean> historyShowBeanList = new ArrayList<HistoryShowBean>();
        try {
            // An exception on any item, or a null list, ends the loop, and the beans built so far
            // are still returned.
            for (VideoItem history : historyList) {
                HistoryShowBean historyShowBean = new HistoryShowBean();
                
                String actorListtext = history.getAlbumName();
                String name = null;
                // With an album name the label is the album, four spaces, then the formatted file
                // name; without one it is the raw file name.
                if (actorListtext!=null && !"".equals(actorListtext)) {
                    name = actorListtext + "    " +
                            StringUtil.formatAlbumName(history.getFileName());
                } else {
                    name = history.getFileName();
                }
                
                // The thumbnail is looked up by the item's id and then passed through
                // ZoomImageUtil before it is stored.
                Bitmap coverBitmap = VideoUtil.getVideoThumb(context, history.getID());
    
                historyShowBean.setName(name);
                historyShowBean.setCoverBitmap(ZoomImageUtil.formatBitmap(coverBitmap));
                historyShowBean.setVidoItem(history);
                historyShowBeanList.add(historyShowBean);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // subList is a view backed by the full list. Six items give the first five, and three
        // items give all three.
        return historyShowBeanList.size()>HISTORYSHOW_NUMBER ? historyShowBeanList.subList(0, HISTORYSHOW_NUMBER) : historyShowBeanList;
    }
    
    @Override
    public int getOrderVideoUpdateNumber(final Context context, final Handler handler) 
    {
        try {
            // With no session, 0 is sent as what 1 and returned, without touching the cache or the
            // network.
            if (SessionManage.getSessionId() == null) {
                Message msg = handler.obtainMessage(1, Integer.valueOf(0));
                msg.sendToTarget();
                return 0;
            }

            // The value -1 means not fetched yet. Any other value is reused, so the server is
            // asked at most once until the field is set back to -1.
            if (PlayerApplication.videoUpdateNum != -1) {
                Message msg = handler.obtainMessage(1, Integer.valueOf(PlayerApplication.videoUpdateNum));
                msg.sendToTarget();
                return PlayerApplication.videoUpdateNum;
            }
    
            // The request runs on its own thread, so the caller gets 0 now and the count later
            // through the handler.
            new Thread() {
                public void run() {
                    // Priority 10 is Android's background thread priority, which keeps the request
                    // below the UI thread.
                    android.os.Process.setThreadPriority(10);
    
                    int number = 0;
                    try {
                        StringBuffer server_url = new StringBuffer(SystemConst.COMMON_EXTEND_URL_ENTRY);
                        HttpRemoteRequest.appendAttrValue(server_url, "qt", "1003");
                        HttpRemoteRequest.appendAttrValue(server_url, "sessionId", SessionManage.getSessionId());
                        Document doc = HttpRemoteRequest.getDocumentFromURL(context, server_url.toString());
                        String code = DocumentHelper.getValByTagName(doc, "code");
                        // Only a code of "0" counts as success; any other code, a network error or
                        // an unparsable updateNum leaves number at 0.
                        if ("0".equals(code)) {
                            String result = DocumentHelper.getValByTagName(doc, "updateNum");
                            number = Integer.parseInt(result);
                        }
    
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // A failure also stores 0, which is not -1, so later calls reuse 0 instead of
                    // asking again.
                    PlayerApplication.videoUpdateNum = number;

                    Message msg = handler.obtainMessage(1, Integer.valueOf(number));
                    msg.sendToTarget();
                }
            }.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
    
    @Override
    public int getMyVideoUnWatchNumber(final Context context, final Handler handler) {
	    try {
	        new Thread() {
	            public void run() {
	                android.os.Process.setThreadPriority(10);
		            int number = 0;
		            try {
		                // Unwatched counts from the two storage paths are added together; if
		                // either query throws, the total sent is 0.
		                int orderVideoNumber = MediaDataBaseUtil.getUnWatchNumber(context, SystemConst.ORDERVIDEO_PATH);
		                int myVideoNumber = MediaDataBaseUtil.getUnWatchNumber(context, SystemConst.LOCALVIDEO_PATH);
		                number = orderVideoNumber + myVideoNumber;
		            } catch (Exception ex) {
		                ex.printStackTrace();
		            }
		            // what 2 separates this count from the update count, which is sent as what 1.
		            Message msg = handler.obtainMessage(2, Integer.valueOf(number));
		            handler.sendMessage(msg);
	            }
	        }.start();
	    } catch (Exception ex) {
	        ex.printStackTrace();
	    }
	    // Always 0; the real total arrives only through the handler.
	    return 0;
	}
    
}
