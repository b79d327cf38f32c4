package com.nd.commplatform;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import com.nd.commplatform.entry.ThirdAccountTypeInfo;

/**
 * Stand-in for the platform SDK's request service (com.nd.commplatform.CommplatformService). Nothing is
 * contacted: each request answers at once for the one local account.
 */
public class CommplatformService {

	private static CommplatformService instance = new CommplatformService();

	public static CommplatformService getInstance() {
		return instance;
	}

	/** No third-party account is bound. */
	public void fetchThirdAccountTypes(Context ctx, NdCallbackListener<List<ThirdAccountTypeInfo>> listener) {
		listener.callback(0, new ArrayList<ThirdAccountTypeInfo>());
	}

	public String getLoginName() {
		return NdCommplatform.getInstance().getLoginNickName();
	}

	public void shareByAccount(String type, String account, String msg, Context ctx, NdCallbackListener listener) {
		listener.callback(0, null);
	}

	public void fetchAccountHistory(Context ctx, NdCallbackListener<ArrayList<String>> listener) {
		ArrayList<String> history = new ArrayList<String>();
		history.add(NdCommplatform.LOCAL_UIN);
		listener.callback(0, history);
	}

	/** Signs in the local account, whatever was typed. */
	public void login(String account, String password, String code, boolean savePassword, boolean autoLogin,
			Context ctx, NdCallbackListener listener) {
		NdCommplatform.getInstance().ndLogin(ctx, new NdMiscCallbackListener.OnLoginProcessListener() {
			public void finishLoginProcess(int code) {
			}
		});
		listener.callback(0, null);
	}

	public void deleteAccountHistory(String account, Context ctx, NdCallbackListener listener) {
		listener.callback(0, null);
	}
}
