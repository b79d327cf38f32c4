/*
 * Sets the password, a security question and its answer. The spinner starts at the saved question
 * index. OK saves all three to the SYSTEM_SETTING preferences only when the password and the
 * answer are both non-empty, then shows a tip and closes.
 */
package com.nd.android.player.activity.more;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.nd.android.player.R;
import com.nd.android.player.util.TheUtility;

/**
 * 设置本地视频加密密码：密码、密码问题和答案。
 * 写入的键与 LocalVideoActivity（pwd_enc）和 FindPwdActivity（pwd_answer、pwd_question_index）读取的相同。
 */
public class SetPwdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_set);

		final SharedPreferences sp = getSharedPreferences("SYSTEM_SETTING", MODE_PRIVATE);

		// Null-checked, so a layout without common_back still works.
		View backView = findViewById(R.id.common_back);
		if (backView != null) {
			backView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		final EditText pwdText = (EditText) findViewById(R.id.editText2);
		final EditText answerText = (EditText) findViewById(R.id.editText3);
		final Spinner questionSpinner = (Spinner) findViewById(R.id.spinner1);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.pwd_question,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		questionSpinner.setAdapter(adapter);
		// Falls back to the first question when nothing has been saved.
		questionSpinner.setSelection(sp.getInt("pwd_question_index", 0));

		Button okButton = (Button) findViewById(R.id.button1);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Neither value is trimmed, so a password of spaces only passes the empty check.
				String pwd = pwdText.getText().toString();
				String answer = answerText.getText().toString();
				// 密码和答案都不能为空
				if (pwd.length() < 1 || answer.length() < 1) {
					TheUtility.showDownloadTip(SetPwdActivity.this, R.string.pwd_set_empty);
					return;
				}
				// One editor and one commit write all three values together, so the stored
				// password, answer and question index always match.
				sp.edit().putString(FindPwdActivity.PWD_ENC, pwd)
						.putString("pwd_answer", answer)
						.putInt("pwd_question_index", questionSpinner.getSelectedItemPosition())
						.commit();
				TheUtility.showDownloadTip(SetPwdActivity.this, R.string.pwd_set_success);
				// Finishes only after a save; when a field is empty the screen stays open.
				finish();
			}
		});
	}
}
