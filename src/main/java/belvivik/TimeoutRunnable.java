/*
 * Fires on the main looper when a request outlives its timeout. It aborts the request and posts
 * the delivery runnable, so callbacks see statusCode 0.
 */
package belvivik;

class TimeoutRunnable implements Runnable {
    final AnalyticsHttpClient analyticsHttpClient;
    final HttpRequestTask request;
    final Runnable onCancel;

    TimeoutRunnable(AnalyticsHttpClient client, HttpRequestTask task, Runnable onCancel) {
        this.analyticsHttpClient = client;
        this.request = task;
        this.onCancel = onCancel;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // isDone is checked first and cancel must succeed, so a request that finished just before
        // this ran is left alone; cancel(true) also interrupts the worker thread.
        if (!request.getFuture().isDone() && request.getFuture().cancel(true)) {
            request.onTimeout();
            analyticsHttpClient.mainHandler.post(onCancel);
        }
    }
}
