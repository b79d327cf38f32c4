/*
 * Runs one HTTP request on an executor thread, with a timeout armed on the main looper beforehand
 * and a completion posted back there afterwards.
 */
package belvivik;

class DelayedRequestRunnable implements Runnable {
    final AnalyticsHttpClient analyticsHttpClient;
    final Runnable delayedRunnable;
    final long timeoutMillis;
    final HttpRequestTask request;
    final Runnable completionRunnable;

    DelayedRequestRunnable(AnalyticsHttpClient client, Runnable delayedRunnable,
                           long timeoutMillis, HttpRequestTask request,
                           Runnable completionRunnable) {
        this.analyticsHttpClient = client;
        this.delayedRunnable = delayedRunnable;
        this.timeoutMillis = timeoutMillis;
        this.request = request;
        this.completionRunnable = completionRunnable;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // The timeout is armed before the request so it covers the whole execute2 call, including
        // retries; with the default 25000 ms, a request still running after 25 s triggers
        // TimeoutRunnable.
        analyticsHttpClient.mainHandler.postDelayed(delayedRunnable, timeoutMillis);

        // send the request
        request.execute2();

        // cancel the delayed run
        analyticsHttpClient.mainHandler.removeCallbacks(delayedRunnable);
        // Completion is posted even after a timeout; deliverResponse's finished flag turns the
        // later delivery into a no-op.
        analyticsHttpClient.mainHandler.post(completionRunnable);
    }
}
