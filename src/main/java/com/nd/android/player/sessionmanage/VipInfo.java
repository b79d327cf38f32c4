/*
 * Keeps VIP status, remaining seconds, last request time and end date in the SYSTEM_SETTING
 * preferences, with an in-memory copy of each. Every setter writes both the preference and the
 * field. Getters read preferences until sync() has run, and the fields after that. isVipExpire
 * triggers that sync, then compares the time elapsed since the last request with the remaining
 * seconds.
 */
package com.nd.android.player.sessionmanage;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VipInfo {
	
	private static VipInfo vipInfo = null;
	
	private SharedPreferences mPreference = null;
	
	//日期以此格式写入配置中保存
	private DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
	
	public static String ISVIP = "isvip";
	
	public static String VIPREMAIN = "vipRemain";
	
	public static String LASTREQUESTDATE = "lastRequestDate";
	
	public static String VIPENDDATE = "vipEndDate";
	
	/*
	 * 是否已从配置同步到内存
	 */
	private boolean sync = false;
	/*
	 * 是否是VIP
	 */
	private boolean isVip = false;
	/*
	 * 失效时间
	 */
	private long vipRemain = 0;
	/*
	 * 请求时间
	 */
	private Date lastRequestDate;
	/*
	 * vip 到期日期
	 */
	private Date vipEndDate;
	
	private VipInfo(Context context)
	{
		mPreference = context.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);		
		sync = false;
	}
	
	/**
	 * The first call creates the shared instance and writes isVip=false to preferences, so a VIP
	 * flag stored earlier reads as false from then on.
	 */
	public static VipInfo getInstance(Context context)
	{
		if(vipInfo == null)
		{
			vipInfo = new VipInfo(context);
			vipInfo.setVip(false);
		}
		return vipInfo;
	}
	
	public boolean isVip()
	{
		if(sync)
		{
			return isVip;
		}
		else
		{
			return mPreference.getBoolean(ISVIP, false);			
		}
	}
	public void setVip(boolean isVip)
	{
		SharedPreferences.Editor editor = mPreference.edit();
		editor.putBoolean(ISVIP, isVip);
		editor.commit();
		
		this.isVip = isVip;
		
	}
	
	public long getVipRemain()
	{
		if(sync)
		{
			return vipRemain;
		}
		else
		{
			return mPreference.getLong(VIPREMAIN, 0);			
		}
	}
	private void setVipRemain(long vipRemain)
	{
		SharedPreferences.Editor editor = mPreference.edit();
		editor.putLong(VIPREMAIN, vipRemain);
		editor.commit();
		
		this.vipRemain = vipRemain;
		
	}
	
	public Date getLastRequestDate()
	{
		Date lastDate = null;
		
		if(sync)
		{
			return lastRequestDate;
		}
		else
		{
			String lastDateStr =  mPreference.getString(LASTREQUESTDATE, "");
			// The empty default means the key was never written; a string not in yyyyMMddHHmmss
			// form gives null.
			if(!"".equals(lastDateStr))
			{
				try {
					lastDate = df.parse(lastDateStr);
				} catch (ParseException e) {
					return null;
				}
			}
		}
		return lastDate;
	}
	private void setLastRequestDate(Date  lastRequestDate)
	{
		// A null date updates only the field and leaves the stored string unchanged.
		if(lastRequestDate!=null)
		{
			SharedPreferences.Editor editor = mPreference.edit();
			editor.putString(LASTREQUESTDATE, df.format(lastRequestDate));
			editor.commit();
		}
		this.lastRequestDate = lastRequestDate;
	}
	
	public Date getVipEndDate()
	{
		if(sync)
		{
			return vipEndDate;
		}
		else
		{
			Date endDate = null;
			String endDateStr =  mPreference.getString(VIPENDDATE, "");
			if(!"".equals(endDateStr))
			{
				try {
					endDate = df.parse(endDateStr);
				} catch (ParseException e) {
					return null;
				}
			}
			return endDate;
		}
	}
	private void setVipEndDate(Date vipEndDate)
	{
		if(vipEndDate!=null)
		{
			SharedPreferences.Editor editor = mPreference.edit();
			editor.putString(VIPENDDATE, df.format(vipEndDate));
			editor.commit();
		}
		this.vipEndDate = vipEndDate;
	}
	
	private void sync()
	{	
		// Each value is loaded only once. The getters still read preferences here because sync
		// stays false until the last line.
		if(!sync)
		{
			this.isVip = isVip();
			this.vipRemain = getVipRemain();
			this.lastRequestDate = getLastRequestDate();
			this.vipEndDate = getVipEndDate();
			sync = true;
		}
	}
	
	public void changeVipState(boolean isVip , long vipRemain , Date vipEndDate)
	{
		// Stamps the request time as now, so the remaining seconds are counted from this call.
		setLastRequestDate(new Date());
		setVipRemain(vipRemain);
		setVipEndDate(vipEndDate);
		setVip(isVip);
	}
	
	public boolean isVipExpire()
	{
		sync();
		// No recorded request, or zero remaining seconds, counts as expired.
		if(lastRequestDate == null || vipRemain == 0)
		{
			return true;
		}
		 
			
		// vipRemain is in seconds: with 3600, the status expires once more than 3,600,000 ms have
		// passed since lastRequestDate.
		if(System.currentTimeMillis() - lastRequestDate.getTime() > (vipRemain * 1000))
		{
			return true; 
		}
		else
		{
			return false;
		}  
	}
}
