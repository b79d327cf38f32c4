package com.nd.commplatform;

import android.os.Bundle;

/** Stand-in for an internal class of the platform SDK (hidden name com.nd.commplatform.B_2); placeholder behaviour. */
public class B_2 {

	private static B_2 instance = new B_2();

	public static B_2 C() {
		return instance;
	}

	public void A(Bundle savedState) {
	}

	public void B(Bundle outState) {
	}

	/** The platform's state after (re)initialisation: its app info, null when not initialised. */
	public Object G() {
		return NdCommplatform.getInstance().getAppInfo();
	}
}
