package io.vov.a;

/** Stand-in for an internal class of the Vitamio player library (hidden name io.vov.a.a); placeholder value. */
public class a {
	public static int a() {
		return 0;
	}
}
