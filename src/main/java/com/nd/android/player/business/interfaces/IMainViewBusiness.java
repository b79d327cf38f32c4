/*
 * Declares the main screen's business operations: user and session queries, the greeting text,
 * login, logout and auto-login, building history display beans, and two counters. The counters
 * take a Handler because MainViewBusiness answers them asynchronously: it returns 0 and posts the
 * real number to that handler later.
 */
package com.nd.android.player.business.interfaces;

import android.content.Context;
import android.os.Handler;

import com.nd.android.player.activity.MainViewActivity;
import com.nd.android.player.bean.VideoItem;

import java.util.List;

/**
 * 主页面Business接口
 */
public interface IMainViewBusiness {

    /**
     * 获取主页面问候提示语
     */
    public String getGreetTip(Context context);
    
    /**
     * 获取用户name(账号帐号)
     */
    public String getUserName(Context context);
    
    /**
     * 登录
     */
    public void login(Context context, Handler loginHandler);
    
    /**
     * 退出
     */
    public void logout(Context context, Handler logoutHandler);
    
    /**
     * 自动登录
     */
    public void autologin(Context context, Handler loginHandler);
    
	/**
	 * 判断是否已经登录
	 */
	public boolean isLogined(Context context);
	
	
	/**
	 * 获取SessionId
	 */
	public String getSessionId();
	
	/**
	 * Turns played videos into display beans holding a label, a thumbnail and the item itself;
	 * MainViewBusiness caps the result at five.
	 */
	public List<MainViewActivity.HistoryShowBean> getHistoryShowBeanList(Context context, List<VideoItem> historyList);
	
	/**
	 * 获取预约视频更新数量
	 */
	public int getOrderVideoUpdateNumber(Context context, Handler handler);
	
	/**
	 * 获取我的视频未看数量
	 */
	public int getMyVideoUnWatchNumber(Context context, Handler handler);
}
