/*
 * Chains into the default uncaught-exception handler. install saves the current default and
 * replaces it with this handler. On a crash the listener gets the stack trace text first, and then
 * the saved handler is called.
 */
package belvivik;

import android.util.Log;

/**
 * 未捕获异常的钩子: 把堆栈交给监听者, 再交还原来的处理者
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public interface CrashListener {
		void onCrash(String message);
	}

	private CrashListener listener;
	private Thread.UncaughtExceptionHandler previous;

	public void setListener(CrashListener listener) {
		this.listener = listener;
	}

	public void install() {
		previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void uninstall() {
		// Restores the saved handler only while this handler is still the default, so a handler
		// installed later is not removed.
		if (Thread.getDefaultUncaughtExceptionHandler() == this) {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (listener != null) {
			listener.onCrash(Log.getStackTraceString(ex));
		}
		// With no saved handler, the crash ends here once the listener has run.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
