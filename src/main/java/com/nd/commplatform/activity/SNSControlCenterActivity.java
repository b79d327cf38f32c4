/*
 * Hosts the SNS control-center screen. Before super.onCreate it sets an orientation chosen from
 * M.A. If the platform's app id is not positive, it only initializes the platform and shows a
 * toast. Otherwise it builds an NdPlatformPanelHelper window, wraps it in a G, passes that G to
 * F.A, and hands the intent's category and view to the helper and to F.A. Activity results, key
 * presses and configuration changes go first to the NdFrameInnerContent returned by
 * mControlCenter.E(). Saved state is written and read through B_2.C(), and onDestroy releases the
 * helper and passes null to F.A.
 */
package com.nd.commplatform.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.nd.commplatform.A.M;
import com.nd.commplatform.B_2;
import com.nd.commplatform.H.A;
import com.nd.commplatform.M.F;
import com.nd.commplatform.M.G;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.widget.NdFrameInnerContent;
import com.nd.commplatform.widget.NdPlatformPanelHelper;

/** gamecenterカードSNSを使用するControl Center Activity。 */
public class SNSControlCenterActivity extends Activity {

	protected NdPlatformPanelHelper mHelper;
	protected G mControlCenter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestOrientation();
		super.onCreate(savedInstanceState);
		// This branch sets no content view and leaves mHelper and mControlCenter null, so every
		// later handler checks them before forwarding anything.
		if (NdCommplatform.getInstance().getAppId() <= 0) { //サービス未開始時
			NdAppInfo appInfo = new NdAppInfo();
			appInfo.setCtx(this);
			NdCommplatform.getInstance().initial(0, appInfo);
			Toast.makeText(this, A._C.ǚ,
					Toast.LENGTH_LONG).show();
		}
		else {//サービス開始時
			mHelper = new NdPlatformPanelHelper();
			mHelper.init(this);
			setContentView(mHelper.getWindow());//ウィンドウ初期化
			
			mControlCenter = new G(this, mHelper);
			F.A(mControlCenter);
			
			// Either extra falls back to -1 when the intent does not carry it.
			int category = getIntent().getIntExtra("intent_category", -1);
			int view = getIntent().getIntExtra("intent_view", -1);
			mHelper.setCategory(category);//カテゴリ指定
			F.A(category, view, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mHelper is still null here when onCreate took the uninitialized branch.
		if (mHelper != null) {
			mHelper.destory();
			mHelper = null;
		}
		mControlCenter = null;
		F.A((G) null);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		B_2.C().A(savedInstanceState);
		// Reinitialization runs after B_2.C().A has read the bundle and before super restores the
		// view state.
		reInitSys(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
		if (B_2.C().G() == null) {
			finish();	//重新初始化失败，不能继续使用，退出
		}
	}

	private void reInitSys(Bundle savedInstanceState) {
		NdAppInfo appInfo = new NdAppInfo();
		appInfo.setCtx(this);
		NdCommplatform.getInstance().initial(0, appInfo);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		B_2.C().B(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no control center, for example after the uninitialized branch of onCreate, the
		// result is dropped.
		if (mControlCenter != null) {
			NdFrameInnerContent content = mControlCenter.E();
			if (content !=  null) {
				content.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mControlCenter != null) {
			NdFrameInnerContent content = mControlCenter.E();
			if (content != null && content.onKeyDown(keyCode, event)) {
				return true;
			}
		}

		// Reached only when no inner content consumed the key. Back calls F.B(null) and returns
		// true, so super.onKeyDown never sees it.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			F.B(null);
			return true;
		}
		default: {
			return super.onKeyDown(keyCode, event);
		}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (mControlCenter != null) {
			NdFrameInnerContent content = mControlCenter.E();
			if (content != null) {
				// The content always receives ORIENTATION_UNDEFINED rather than the orientation
				// carried by newConfig.
				content.onConfigurationChanged(Configuration.ORIENTATION_UNDEFINED);
			}
		}
	}

	private void requestOrientation() {
		
		// Any M.A value other than 0 or 1 leaves rotation to the sensor.
		switch (M.A) {
		
		case 0: // 縦画面
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		
		case 1: // 横画面
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
			
		default:
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		}
	}
	
}
