/*
 * Collects free-text feedback and an optional email, saves it locally through
 * UserFeedbackProvider, and starts a PostFeedBackTask upload when a network is available. The
 * screen expects to run inside a MainFrameActivity parent. Both the back button and the reply
 * button cast getParent() to that type and ask it to navigate. onCreate sets the layout, then the
 * views must be found before the init methods attach text and click handlers to them.
 */
package com.nd.android.player.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.player.R;
import com.nd.android.player.activity.MainFrameActivity;
import com.nd.android.player.activity.base.BaseContentActivity;
import com.nd.android.player.bean.UserFeedbackBean;
import com.nd.android.player.provider.UserFeedbackProvider;
import com.nd.android.player.sessionmanage.SessionManage;
import com.nd.android.player.task.PostFeedBackTask;
import com.nd.android.player.util.ActivityMethodUtility;
import com.nd.android.player.util.TelephoneUtil;
import com.nd.android.player.util.TheUtility;

/** 意见反馈
 */
public class UserFeedbackActivity extends BaseContentActivity {
	
	protected EditText mContentView;				//内容
	protected EditText mEmailView;					//邮件地址
	protected TextView mOperateView;				//回复
	protected TextView mSubmitView;					//提交

	protected TextView mTitleView; // 标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.more_user_feedback);
		super.onCreate(savedInstanceState);
		// Every init call below uses fields filled here, so this must run first or those calls hit
		// null views.
		this.findAllViews();
		this.initTitle();
		this.initBack();
		this.initFeedbackReply();
		this.initContentView();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findAllViews() {
		mTitleView = (TextView) findViewById(R.id.top_title);
		mOperateView = (TextView) findViewById(R.id.common_operate);
		mContentView = (EditText) findViewById(R.id.feedback_content);
		mEmailView = (EditText) findViewById(R.id.feedback_email);
		mSubmitView = (TextView) findViewById(R.id.feedback_confirm);
	}

	/** 初始化标题 */
	private void initTitle() {
		mTitleView.setText(R.string.user_feedback_title);
	}

	/** 初始化返回按钮 */
	private void initBack() {
		mBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A ClassCastException occurs here if this activity is hosted by any parent other
				// than MainFrameActivity.
				MainFrameActivity frame = (MainFrameActivity) getParent();
				frame.backIntent();
			}
		});
	}
	
	/** 
	 * 回复地址 
	*/
	private void initFeedbackReply() {
		// The operate button shows only the selector drawable, so its text is cleared.
		mOperateView.setText("");
			mOperateView.setBackgroundResource(R.drawable.feed_msg_selector);
			mOperateView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent i = new Intent(mContext, UserFeedbackReplyActivity.class);

					MainFrameActivity frame = (MainFrameActivity) getParent();
					// The parent frame starts the reply screen under the key "UserFeedbackReply"
					// instead of this activity calling startActivity.
					frame.startIntent("UserFeedbackReply", i);
				}
			});
	}
	
	private void initContentView() {
		mSubmitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String email = mEmailView.getText().toString();
					String content = mContentView.getText().toString();
					// Only an exactly empty content is rejected; whitespace-only text passes, and
					// the email is never checked, so it may be empty.
					if ("".equals(content)) {
						TheUtility.showDownloadTip(mContext, R.string.user_feedback_content_miss);
						mContentView.requestFocus();
					} else {
						sendFeedBack(email, content);
						//隐藏软键盘
						ActivityMethodUtility.createHideInputMethod(mContext,mSubmitView);
						// The success tip is shown whenever sendFeedBack returns, because
						// sendFeedBack catches its own exceptions.
						TheUtility.showDownloadTip(mContext, R.string.user_feedback_send_success);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/** 发送问问题 */
	protected void sendFeedBack(String email, String content) {
		try {
			UserFeedbackBean bean = new UserFeedbackBean();
			// A logged-in session supplies the user id; without one the bean gets an empty user
			// string.
			if (SessionManage.getSessionUserInfo() != null) {
				bean.setUser(SessionManage.getSessionUserInfo().getUserId());
			} else {
				bean.setUser("");
			}
			bean.setEMail(email);
			bean.setContent(content);
			// The bean is stored locally before any network check, so it is kept even offline. The
			// task is given only the application context and an empty argument, never this bean.
			UserFeedbackProvider.insertUserFeedback(bean, mContext);
			if (TelephoneUtil.isNetworkAvailable(mContext)) {
				PostFeedBackTask task = new PostFeedBackTask(
						getApplicationContext());
				task.execute("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
