/*
 * Names each worker thread with the client's TAG plus a running number starting at 1. The atomic
 * counter means concurrent calls never get the same number.
 */
package belvivik;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 上报请求的工作线程
 */
class RequestThreadFactory implements ThreadFactory {

	private final AtomicInteger count = new AtomicInteger();

	RequestThreadFactory(AnalyticsHttpClient client) {
	}

	@Override
	public Thread newThread(Runnable r) {
		return new Thread(r, AnalyticsHttpClient.TAG + " #" + count.incrementAndGet());
	}
}
