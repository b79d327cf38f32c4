/*
 * Holds the user name, password and the save-password and auto-login flags; both flags start
 * false. The user name is trimmed when stored, and isValid checks that both credentials are
 * present.
 */
package com.nd.commplatform.entry;

/**ログイン情報 */
public class NdLoginConfig {
	private String mUserName; //ログインnam
	private String mPassword; //ログインpas
	private boolean mSavePassword = false; // 是否保存密码
	private boolean mAutoLogin = false; // 是否自动登陆
		
	public String getUserName() {
		return mUserName;
	}
	public void setUserName(String userName) {
		// For example, "  bob " is stored as "bob", while null is stored as null.
		userName = (userName == null) ? null : userName.trim();//去掉用户名前后的空格
		this.mUserName = userName;
	}
	public String getPassword() {
		return mPassword;
	}
	public void setPassword(String password) {
		this.mPassword = password;
	}
	/**是否保存LoginNam和密码*/
	public boolean isSavePassword() {
		return mSavePassword;
	}
	public void setSavePassword(boolean savePassword) {
		this.mSavePassword = savePassword;
	}
	public boolean isAutoLogin() {
		return mAutoLogin;
	}
	public void setAutoLogin(boolean autoLogin) {
		this.mAutoLogin = autoLogin;
	}
	/**ログイン情報バリデータメソッド*/
	public boolean isValid() {
		// The password is not trimmed, so " " passes this check. A whitespace-only user name was
		// already trimmed to "" and fails.
		return (mUserName != null) && (mPassword != null)
				&& !mUserName.equals("") && !mPassword.equals("");
	}
	
}
