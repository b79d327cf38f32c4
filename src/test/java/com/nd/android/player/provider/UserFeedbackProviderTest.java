/*
 * Inserts two feedback rows, reads all rows back, then deletes the first by the id the provider
 * gave it. It checks that email, content and time are stored and that the delete removes only that
 * row.
 */
package com.nd.android.player.provider;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.nd.android.player.bean.UserFeedbackBean;

@RunWith(RobolectricTestRunner.class)
public class UserFeedbackProviderTest {

	@Test
	public void feedbackRowsAreStoredReadByColumnAndDeletedOneById() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		UserFeedbackBean first = new UserFeedbackBean();
		first.setUser("u1");
		first.setEMail("a@b.c");
		first.setContent("卡顿");
		UserFeedbackProvider.insertUserFeedback(first, ctx);
		// The pause keeps the two rows from sharing a time; the test expects the first insert back
		// at index 0.
		Thread.sleep(2);
		UserFeedbackBean second = new UserFeedbackBean();
		second.setContent("second");
		UserFeedbackProvider.insertUserFeedback(second, ctx);

		List<UserFeedbackBean> rows = UserFeedbackProvider.getAllUserFeedBack(ctx);
		assertEquals(2, rows.size());
		assertEquals("a@b.c", rows.get(0).getEMail());
		assertEquals("卡顿", rows.get(0).getContent());
		assertEquals(first.getTime(), rows.get(0).getTime());

		// The id comes from the row read back, not from the bean that was inserted.
		UserFeedbackProvider.deleteUserFeedBack(ctx, rows.get(0).getId());
		rows = UserFeedbackProvider.getAllUserFeedBack(ctx);
		assertEquals(1, rows.size());
		assertEquals("second", rows.get(0).getContent());
	}
}
