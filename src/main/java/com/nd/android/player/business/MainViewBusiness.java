/*
 * Backs the player's home screen by wrapping the session utilities: it starts an automatic login
 * only when that is enabled, passes manual login and logout straight through, and reads the user
 * id, session id and login state from the session layer. Each getter catches every exception,
 * prints it and returns a fallback value instead of throwing. The greeting is picked from the
 * current hour of the day.
 */
package com.nd.android.player.business;

import android.content.Context;
import android.os.Handler;

import com.nd.android.player.R;
import com.nd.android.player.sessionmanage.NdLoginAction;
import com.nd.android.player.sessionmanage.SessionManage;
import com.nd.android.player.sessionmanage.UserSessionInfo;
import com.nd.android.player.util.NdUserSessionInfoNetUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 播放器首页界面业务逻辑
 */
public class MainViewBusiness
{
    /**
     * 历史记录显示的条数
     */
    public final static int HISTORYSHOW_NUMBER = 5;
    
    /**
     * 自动登陆
     */
    public void autologin(Context ctx, Handler handler)
    {
        try
        {
            // A login request is started only when the stored settings allow auto-login; the
            // handler is handed to the login action for its result.
            if (NdUserSessionInfoNetUtil.isAutoLogin(ctx))
            {
                NdLoginAction netAct = new NdLoginAction(ctx);
                netAct.execute(handler);
            }
        }
        catch (Exception e)
        {
            // Any failure is only printed, so the caller gets no sign that the auto-login did not
            // start.
            e.printStackTrace();
        }
    }
    
    /**
     * 获取Session中UserName
     */
    public String getUserName(Context ctx)
    {
        // Stays empty when there is no session info or the lookup throws.
        String userName = "";
        try
        {
            UserSessionInfo userInfo = SessionManage.getSessionUserInfo();
            if (userInfo != null)
            {
                // The value returned is the session's user id.
                userName = userInfo.getUserId();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return userName;
    }
    
    /**
     * 获取时间问候语
     */
    public String getGreetTip(Context ctx)
    {
        // This morning greeting is kept as the result if the calendar lookup throws.
        String greetTip = ctx.getString(R.string.main_greet_morning); // 早上好
        try
        {
            Calendar ca = Calendar.getInstance(Locale.CHINESE);
            ca.setTime(new Date());
            // HOUR_OF_DAY runs 0 to 23, and the four ranges cover every hour: 6 to 10 is morning,
            // 11 and 12 are noon, 13 to 17 is afternoon, and 18 to 23 or 0 to 5 is night; hour 12
            // gives noon and hour 5 gives night.
            int hour = ca.get(Calendar.HOUR_OF_DAY);
            if (hour < 11 && hour >= 6)
            {
                greetTip = ctx.getString(R.string.main_greet_morning); // 早上好
            }
            else if (hour >= 11 && hour < 13)
            {
                greetTip = ctx.getString(R.string.main_greet_noon); // 中午好
            }
            else if (hour >= 13 && hour < 18)
            {
                greetTip = ctx.getString(R.string.main_greet_afternoon); // 下午好
            }
            else if (hour >= 18 || hour < 6)
            {
                greetTip = ctx.getString(R.string.main_greet_night); // 晚上好
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return greetTip;
    }

    /**
     * 手动登陆
     */
    public void login(Context ctx, Handler handler)
    {
        NdUserSessionInfoNetUtil.login(ctx, true, handler);
    }
    
    /**
     * 登出
     */
    public void logout(Context ctx, Handler handler)
    {
        NdUserSessionInfoNetUtil.logout(ctx, true, handler);
    }
    
    /**
     * 获取sessionId
     */
    public String getSessionId()
    {
        // An empty string is returned if reading the session id throws.
        String sessionId = "";
        try
        {
            sessionId = SessionManage.getSessionId();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return sessionId;
    }
    
    /**
     * 是否已登陆
     */
    public boolean isLogined(Context ctx)
    {
        // Reports not logged in when the check throws.
        boolean isLogin = false;
        try
        {
            isLogin = NdUserSessionInfoNetUtil.isLogined(ctx);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return isLogin;
    }
    
}
