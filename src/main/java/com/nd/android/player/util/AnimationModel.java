/*
 * Wraps an Activity's transition override; the stored Context has to be an Activity, or each call
 * throws ClassCastException.
 */
package com.nd.android.player.util;

import android.app.Activity;
import android.content.Context;

import com.nd.android.player.PlayerApplication;
import com.nd.android.player.R;

public class AnimationModel {
	
	private Context mContext;
	
	public AnimationModel(Context context){
		mContext = context;
	}
	
	public void  overridePendingTransition(int enter_anim, int exit_anim){
		((Activity)mContext).overridePendingTransition(enter_anim,exit_anim);
	}
	
	/*
	 * SDK 版本大于5时使用缩放转场动画
	 */
	public void  overridePendingTransition(){
		// Zoom transitions apply only when the stored SDK level is above 5.
		if (PlayerApplication.SDK > 5){
			((Activity)mContext).overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
		}
		
	}

}
