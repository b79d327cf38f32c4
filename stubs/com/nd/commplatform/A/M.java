package com.nd.commplatform.A;

/** Stand-in for an internal class of the platform SDK (hidden name com.nd.commplatform.A.M); placeholder value. */
public class M {
	public static int A = 0;
}
