package io.vov.a;

/** Stand-in for an internal class of the Vitamio player library (hidden name io.vov.a.a): the CPU feature flags. */
public class a {
	/** Flags of an ARMv7 CPU with VFPv3 and NEON, the common case, so the caller picks a plugin package. */
	public static int a() {
		return 0x3e;
	}
}
