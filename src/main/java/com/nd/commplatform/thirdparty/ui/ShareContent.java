/*
 * Shares text and optional photo data to a third-party platform through the static share() entry
 * point. share() stores a default platform in message 114, then checks whether the platform's type
 * is among the bound account types, which are cached in message 115 or fetched from
 * CommplatformService. A match shares directly through ThirdPartyShare; otherwise shareLocally
 * adds the content and photo data to message 114 and opens content with request code 1009. An
 * instance reads message 114 in configureFrameView, then removes it. Its submit button checks the
 * fields, calls shareByAccount, and on success shares and closes content 1009.
 */
package com.nd.commplatform.thirdparty.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commplatform.CommplatformService;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.common.EditTextHelper;
import com.nd.commplatform.common.ErrorNotifier;
import com.nd.commplatform.common.ThirdAccountHelper;
import com.nd.commplatform.entry.NdThirdPartyPlatform;
import com.nd.commplatform.entry.ThirdAccountTypeInfo;
import com.nd.commplatform.frame.ContentManager;
import com.nd.commplatform.frame.ContentMessage;
import com.nd.commplatform.resource.R;
import com.nd.commplatform.share.ThirdPartyShare;
import com.nd.commplatform.widget.NdFrameInnerContent;

import java.util.HashMap;
import java.util.List;

public class ShareContent extends NdFrameInnerContent {

	private NdThirdPartyPlatform platform;
	private String content;
	private byte[] photoData;
	private EditText accountEdit;
	private EditText messageEdit;
	private TextView platformLabel;

	public ShareContent(Context context) {
		super(context);
	}
	
	private static void shareToPlatform(final Context context, final String content
			, final NdThirdPartyPlatform ndThirdPartyPlatform, final byte[] photoData) {
		// Message 115 caches the bound account types as a map, so later shares skip the fetch.
		ContentMessage params = ContentManager.getMessage(115);
		if (params != null) {
			shareByBoundAccounts(context, (HashMap)params.get("hashMap"), ndThirdPartyPlatform, content, photoData);
		} else {
			NdCallbackListener listener = new NdCallbackListener<List<ThirdAccountTypeInfo>>() {

				@Override
				public void callback(int status, List<ThirdAccountTypeInfo> typeInfos) {
					// A failed fetch or an empty type list falls back to the account-entry form.
					if (status != 0
							|| typeInfos == null || typeInfos.isEmpty()) {
						shareLocally(context, content, photoData);
					} else {
						HashMap<Integer, ThirdAccountTypeInfo> hashMap =
							ThirdAccountHelper.toTypeMap(typeInfos);
						
						
						// Only a non-empty map is cached, so an empty result is fetched again next
						// time.
						if (hashMap != null && !hashMap.isEmpty()) {
							ContentMessage params = new ContentMessage(115);
							params.put("hashMap", hashMap);
							ContentManager.putMessage(params);
						}
						shareByBoundAccounts(context, hashMap, ndThirdPartyPlatform, content, photoData);
					}
				}
				
			};
			CommplatformService.getInstance().fetchThirdAccountTypes(context, listener);
		}
	}
	
	private static void shareLocally(Context context, String content, byte[] photoData) {
		ContentMessage params = 
			ContentManager.getMessage(114);
		// Relies on message 114 already existing, which share() puts before any path reaches here.
		params.put("content", content);
		params.put("photoData", photoData);
		// request 1009 is closed again once the share request succeeds
		ContentManager.showContent(context,
				-1,
				1009,
				params);
	}
	
	private static void shareByBoundAccounts(final Context context, HashMap hashMap,
			NdThirdPartyPlatform ndThirdPartyPlatform, String content, byte[] photoData) {
		
		// The platform type string is parsed to match the Integer keys, so type "1" looks up key
		// 1.
		if (hashMap != null 
				&& hashMap.containsKey(
						Integer.parseInt(ndThirdPartyPlatform.getType()))) {
			ThirdPartyShare.share(ndThirdPartyPlatform.getName(), content, photoData, context);
		} else {
			shareLocally(context, content, photoData);
			// Drops the cached types, so the next share fetches them again.
			ContentManager.removeMessage(115);
		}
	}
	
	public static void share(Context context, String content, byte[] photoData) {
		
		NdThirdPartyPlatform qzonePlatform = new NdThirdPartyPlatform(
				String.valueOf(1),
				context.getString(R.string.default_share_platform),
				null);
		// Message 114 carries the platform to the share screen, and shareLocally later adds the
		// content and photo data to the same message.
		ContentMessage params = new ContentMessage(114);
		params.put("ndThirdPartyPlatform", qzonePlatform);
		ContentManager.putMessage(params);	
		
		shareToPlatform(context, content, qzonePlatform, photoData);
	}

	private void loadArguments() {
		ContentMessage params = 
			ContentManager.getMessage(114);
		if (params != null) {
			platform = (NdThirdPartyPlatform) params.get("ndThirdPartyPlatform");
			content = (String)params.get("content");			
			photoData = (byte[]) params.get("photoData");
		}
		// Falls back to an empty platform so configureFrameView can call getName without a null
		// check.
		if (platform == null) {
			platform = new NdThirdPartyPlatform();
		}
		
		// Removes the arguments once read, so a later share starts from a fresh message.
		ContentManager.removeMessage(114);
	}
	
	@Override
	protected void _initContent(boolean status, int requestCode) {
		if (status && platform != null) {
			platformLabel.setVisibility(View.VISIBLE);
			platformLabel.setText(getContext().getString(R.string.platform_hint, 
					platform.getName()));
		}
		
	}

	@Override
	protected void configureFrameView() {
		// Must run before the title is built, because the title appends the platform name.
		loadArguments();
		mTitleBarEnable = true;
		mLeftBtnEnable = true;
		mRightBtnEnable = true;
		mRightBtnTxt = getContext().getString(R.string.share_action);
		mTitle = mRightBtnTxt + platform.getName();
		mRightAction = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String account = accountEdit.getText().toString();
				String message = messageEdit.getText().toString();
				// Input that is only whitespace counts as empty; the account is checked before the
				// message, so only one toast shows.
				if (account == null 
						|| account.trim().equals("".trim())) {
					Toast.makeText(getContext(), R.string.account_empty, Toast.LENGTH_LONG).show();
				} else if (message == null 
						|| message.trim().equals("".trim())) {
					Toast.makeText(getContext(), R.string.message_empty, Toast.LENGTH_LONG).show();
				} else {
					NdCallbackListener listener = new NdCallbackListener() {

						@Override
						public void callback(int status, Object result) {
							if (status == 0) {
								// The toast names the platform, the entered account and the
								// current login name.
								String sucToast = getContext().getString(
										R.string.share_success,
										new String[]{
											platform.getName(),
											account,
											CommplatformService.getInstance().getLoginName()
										});
								Toast.makeText(getContext(),
										sucToast,
										Toast.LENGTH_LONG).show();
								
								ThirdPartyShare.share(
										platform.getName(), content, photoData,
										getContext());
								// close the content that shareLocally opened with request 1009
								ContentManager.closeContent(1009);
							} else {
								ErrorNotifier.showError(getContext(), status);
							}
						}
					};
					add(listener);
					CommplatformService.getInstance().shareByAccount(platform.getType(), account, message,
							getContext(), listener);
				}
			}
		};
		mIsBottomBarEnable = true;
		mIsContentScroll = true;
	}

	@Override
	protected View inflate(LayoutInflater inflater) {
		return inflater.inflate(R.layout.share_bind, null);
	}

	@Override
	protected void initView(View contentView) {
		accountEdit = (EditText) contentView.findViewById(R.id.share_account_edit);
		EditTextHelper.attach(accountEdit);
		messageEdit = (EditText) contentView.findViewById(R.id.share_message_edit);
		
		platformLabel = (TextView) contentView.findViewById(R.id.share_platform_label);
		platformLabel.setVisibility(View.GONE);
	}	
	
	@Override
	public NdFrameInnerContent onConfigurationChanged(int newConfig) {
		EditTextHelper.attach(accountEdit);
		return super.onConfigurationChanged(newConfig);
	}
	
}
