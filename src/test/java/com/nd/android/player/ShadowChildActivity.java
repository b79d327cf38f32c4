package com.nd.android.player;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;

/**
 * 用法：@Config(shadows = ShadowChildActivity.class)。Robolectric 的 ShadowActivity 让 getParent() 只答测试设过的父界面；ActivityGroup（LocalActivityManager）
 * 启动的子界面在 Android 上答它的 ActivityGroup（attach 时记在 mParent）：没设过时答 mParent。
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {
	@RealObject
	private Activity real;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity p = super.getParent();
		return p != null ? p : ReflectionHelpers.getField(real, "mParent");
	}
}
