/*
 * Holds a user's profile fields along with a bit mask recording which groups of data have been
 * filled in. setNickName, setPoint and setEmotion each OR their MASK_ bit into the mask when they
 * accept a value, and setMask itself only adds bits, never clears them. getProvinceName and
 * getCityName turn the stored codes into names through AreaCsv.
 */
package com.nd.commplatform.entry;

import android.content.Context;

import com.nd.commplatform.widget.AreaCsv;

/**カードユーザー */
public class NdUserInfo {
	
	/** 基本情報フラグ　1  */
	public static final int MASK_BASE_INFO = 0x01;
	/** 積分フラグ　2  */
	public static final int MASK_POINT = 0x02;
	/** 心情フラグ　4  */
	public static final int MASK_EMOTION = 0x04;
	
	private String nickName; // ユーザのNickName
	private String bornYear; // 誕生年
	private String bornMonth; // 誕生月
	private String bornDay; // 誕生日
	private String trueName; // 本名
	private NdSex sex; // ユーザ性別
	private String province; // ユーザの省
	private String city;// ユーザの市
	private String uin;
	private String checkSum;
	/**
	 * Starts at 0, meaning none of the three MASK_ groups is set yet.
	 */
	private int mask = 0;
	private String point;
	private String emotion;
	
	public String getUin() {
		return uin;
	}
	public void setUin(String uin) {
		this.uin = uin;
	}
	public String getCheckSum() {
		return checkSum;
	}
	public void setCheckSum(String checkSum) {
		this.checkSum = checkSum;
	}

	public int getMask() {
		return mask;
	}
	
	public void setMask(int mask) {
		// Bits accumulate; for example, setMask(MASK_POINT) followed by setMask(MASK_EMOTION)
		// gives 0x06.
		this.mask |= mask;
	}

	public String getNickName() {
		return nickName;
	}
	
	public void setNickName(String nickName) {
		// A null name, an empty name or one over 20 characters is ignored, so the previous name
		// and mask stay as they were.
		if (nickName != null){
			// NickNameは1～20文字
			if(nickName.length() >= 1 && 
					nickName.length() <= 20){
				this.nickName = nickName;
				this.setMask(MASK_BASE_INFO);
			}
		}
	}
	
	public String getBornYear() {
		return bornYear;
	}
	
	public void setBornYear(String bornYear) {
		this.bornYear = bornYear;
	}
	
	public String getBornMonth() {
		return bornMonth;
	}
	
	public void setBornMonth(String bornMonth) {
		this.bornMonth = bornMonth;
	}
	
	public String getBornDay() {
		return bornDay;
	}
	
	public void setBornDay(String bornDay) {
		this.bornDay = bornDay;
	}
	
	public NdSex getSex() {
		return sex;
	}
	
	public void setSex(NdSex sex) {
		this.sex = sex;
	}
	
	public String getProvince() {
		return province;
	}
	
	public String getProvinceName(Context ctx) {
		return AreaCsv.getInstance(ctx).getArea(province);
	}
	
	public void setProvince(String province) {
		this.province = province;
	}
	
	public String getCity() {
		return city;
	}
	
	public String getCityName(Context ctx) {
		// The city lookup is passed the province code as well as the city code.
		return AreaCsv.getInstance(ctx).getArea(province, city);
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public String getTrueName() {
		return trueName;
	}
	public void setTrueName(String trueName) {
		// Null is stored as "", so getTrueName returns null only before any call to this setter.
		this.trueName = trueName == null ? "" : trueName;
	}
	
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
		// Passing null clears the point value but leaves MASK_POINT set if an earlier call had set
		// it; setEmotion behaves the same way.
		if (point != null)
		{
			this.setMask(MASK_POINT);
		}
	}
	public String getEmotion() {
		return emotion;
	}
	public void setEmotion(String emotion) {
		this.emotion = emotion;
		if (emotion != null)
		{
			this.setMask(MASK_EMOTION);
		}
	}
}
