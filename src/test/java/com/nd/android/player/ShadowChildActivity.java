/*
 * Overrides getParent: it returns what the regular Robolectric shadow reports and, only when that
 * is null, reads the real activity's private mParent field by reflection.
 */
package com.nd.android.player;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;

/**
 * Robolectric 的 getParent() 只回答测试设过的父页面；ActivityGroup（LocalActivityManager）启动的子页面
 * 已由 attach 设好真正的父页面：没设过时答它。用法：@Config(shadows = ShadowChildActivity.class)。
 */
@Implements(Activity.class)
public class ShadowChildActivity extends ShadowActivity {
	@RealObject
	private Activity real;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity set = super.getParent();
		return set != null ? set : (Activity) ReflectionHelpers.getField(real, "mParent");
	}
}
