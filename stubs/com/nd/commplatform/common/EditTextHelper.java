package com.nd.commplatform.common;

import android.widget.EditText;

/** Stand-in for the platform SDK's input helper (com.nd.commplatform.common.EditTextHelper); the fields work as plain EditTexts. */
public class EditTextHelper {
	public static void attach(EditText edit) {
	}

	public static void detach(EditText edit) {
	}
}
