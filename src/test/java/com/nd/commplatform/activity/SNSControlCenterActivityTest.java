/*
 * Starts the platform's control-center activity under Robolectric after the platform singleton has
 * been initialised. It checks that the activity's panel helper supplies the view shown as the
 * content root, and that Back is consumed and finishes the activity.
 */
package com.nd.commplatform.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.entry.NdAppInfo;

@RunWith(RobolectricTestRunner.class)
public class SNSControlCenterActivityTest {

	@Test
	public void startedPlatformShowsItsPanelAndBackClosesIt() {
		NdAppInfo appInfo = new NdAppInfo();
		appInfo.setCtx(RuntimeEnvironment.getApplication());
		// initial() stores appInfo on the shared NdCommplatform singleton; until it runs,
		// getAppInfo() stays null and getAppId() answers 0.
		NdCommplatform.getInstance().initial(0, appInfo);
		// Category 2 travels under "intent_category", the same extra key ndEnterPlatform uses when
		// it opens this activity.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SNSControlCenterActivity.class)
				.putExtra("intent_category", 2);

		// setup() drives create, start and resume, so the panel is already in place when the
		// asserts run.
		SNSControlCenterActivity activity = Robolectric.buildActivity(SNSControlCenterActivity.class, intent).setup().get();

		assertNotNull(activity.mHelper);
		// The helper's window must be the one child directly under android.R.id.content, meaning
		// the activity set it as its whole content view.
		assertSame(activity.mHelper.getWindow(),
				((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertFalse(activity.isFinishing());
		// true means the activity handled the key itself instead of leaving it to default
		// handling.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
	}
}
