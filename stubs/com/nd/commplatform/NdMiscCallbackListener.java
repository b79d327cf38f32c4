package com.nd.commplatform;

/** Stand-in for the platform SDK's callback holder (com.nd.commplatform.NdMiscCallbackListener). */
public class NdMiscCallbackListener {

	/** code 0 = paid. */
	public interface OnPayProcessListener {
		void finishPayProcess(int code);
	}

	/** code 0 = signed in. */
	public interface OnLoginProcessListener {
		void finishLoginProcess(int code);
	}
}
