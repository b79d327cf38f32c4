package io.vov.vitamio;

import android.content.Context;

/**
 * Stand-in for the Vitamio player library's plugin check (io.vov.vitamio.VitamioInstaller). The stand-in
 * player is built into the app, so no plugin package is needed and the check passes unless a test
 * clears {@link #installed}.
 */
public class VitamioInstaller {

	/** Whether the plugin counts as installed (tests may clear it). */
	public static boolean installed = true;

	public static String getCompatiblePackage() {
		return "io.vov.vitamio";
	}

	public static String checkVitamioInstallation(Context ctx) throws VitamioNotCompatibleException, VitamioNotFoundException {
		if (!installed)
			throw new VitamioNotFoundException(getCompatiblePackage());
		return getCompatiblePackage();
	}

	public static class VitamioNotCompatibleException extends Exception {
		public VitamioNotCompatibleException(String message) {
			super(message);
		}
	}

	public static class VitamioNotFoundException extends Exception {
		public VitamioNotFoundException(String message) {
			super(message);
		}
	}
}
