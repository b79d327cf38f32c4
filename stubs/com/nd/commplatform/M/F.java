package com.nd.commplatform.M;

/**
 * Stand-in for an internal class of the platform SDK (hidden name com.nd.commplatform.M.F): holds the
 * current control center. Back closes its activity, since the stand-in has no screens to go back through.
 */
public class F {

	private static G current;

	public static void A(G controlCenter) {
		current = controlCenter;
	}

	public static void A(int category, int view, Object arg) {
	}

	public static void B(Object arg) {
		if (current != null) {
			current.activity.finish();
		}
	}
}
