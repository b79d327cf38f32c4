package com.nd.commplatform.H;

/** Stand-in for an internal class of the platform SDK (hidden name com.nd.commplatform.H.A); placeholder value. */
public class A {
	public static class _C {
		public static final String ǚ = "placeholder";
	}
}
