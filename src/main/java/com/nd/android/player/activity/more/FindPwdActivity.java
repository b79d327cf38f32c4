/*
 * Lets the user recover a saved password by answering a stored security question. The question
 * index and the expected answer are read from the SYSTEM_SETTING preferences. A matching answer
 * shows the string stored under PWD_ENC in a dialog.
 */
package com.nd.android.player.activity.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.player.R;
import com.nd.android.player.util.TheUtility;

public class FindPwdActivity extends Activity
{
	public static final String TAG = "FindPwdActivity";
	
	public static final String PWD_ENC = "pwd_enc";
	
	private static final String PWD_ANSWER ="pwd_answer";
	
	private Context mContext;
	
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pwd_find);
		mContext = this;
	
		sp = getSharedPreferences("SYSTEM_SETTING", MODE_PRIVATE);	
	
		TextView mBackView = (TextView)this.findViewById(R.id.common_back);
		if(mBackView != null)
		{
			mBackView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
		}

		//问题
		TextView questionView = (TextView)this.findViewById(R.id.textView2);
		String[] pwd_questions = mContext.getResources().getStringArray(R.array.pwd_question);
		// The index selects from the pwd_question string array, with 0 used when none was saved,
		// so a stored index must lie within that array.
		int index = sp.getInt("pwd_question_index", 0);
		questionView.setText(pwd_questions[index]);
		
		//答案
		final EditText editText = (EditText)this.findViewById(R.id.editText1);
		Button button = (Button)this.findViewById(R.id.button1);
		
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{	
				String pwdAnswer = sp.getString(PWD_ANSWER, "");
				String textValue =editText.getText().toString();
				// The answer must match exactly, including case and spaces. A missing stored
				// answer, read as the default, is always rejected, so nothing is revealed until an
				// answer has been set.
				if(!pwdAnswer.equals(textValue) || pwdAnswer.equals(""))
				{
					TheUtility.showDownloadTip(mContext, R.string.pwd_set_answer_error);
				}
				else
				{					
					new AlertDialog.Builder(mContext)
					.setTitle(R.string.pwd_find_success_title)
					.setMessage(sp.getString(PWD_ENC, ""))  
					.setNegativeButton(R.string.common_button_confirm, null)
					.show();
				}
			}
		});
	}
}
