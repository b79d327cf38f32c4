/*
 * Delivers a finished request's response to its callbacks on the main looper, and skips delivery
 * once the owning client has been shut down.
 */
package belvivik;

class DeliverRunnable implements Runnable {
    final AnalyticsHttpClient analyticsHttpClient;
    final HttpRequestTask request;

    DeliverRunnable(AnalyticsHttpClient client, HttpRequestTask task) {
        this.analyticsHttpClient = client;
        this.request = task;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        if (analyticsHttpClient.isShutdown)
            return;
        
        request.deliverResponse();

    }
}
