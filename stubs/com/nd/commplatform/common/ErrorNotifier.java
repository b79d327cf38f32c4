package com.nd.commplatform.common;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the platform SDK's error toasts (com.nd.commplatform.common.ErrorNotifier). */
public class ErrorNotifier {
	public static void showError(Context ctx, int status) {
		showMessage(ctx, "错误 " + status);
	}

	public static void showMessage(Context ctx, String message) {
		Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
	}
}
