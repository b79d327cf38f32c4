/*
 * Runs analytics HTTP requests off the main thread and hands their results back on it. init
 * creates a worker executor and a Handler on the main looper. submitWithTimeout wraps each
 * HttpRequestTask in three pieces: a DelayedRequestRunnable for the executor, a TimeoutRunnable
 * that fires on the main looper after the timeout, and a DeliverRunnable that calls the task back.
 * The executor and mainHandler are shared by all submitted tasks, so init must run before submit.
 * After shutdownExecutor, the isShutdown flag stops pending deliveries and further submits are
 * ignored.
 */
package belvivik;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;

public class AnalyticsHttpClient extends DefaultHttpClient {

    private static final int CORE_POOL_SIZE = 1;
    private static final int MAX_POOL_SIZE = 2;
    private static final int KEEP_ALIVE_SECONDS = 30;
    static final String TAG = AnalyticsHttpClient.class.getSimpleName();


    /**
     * Null until init and again after shutdownExecutor. It is volatile so submitting threads see
     * the latest value, and submitWithTimeout reads it once so it tests and uses the same
     * instance.
     */
    private volatile ExecutorService executor;
    /**
     * Set by init; the runnables post timeout and delivery work here so task callbacks run on the
     * main thread.
     */
    Handler mainHandler;
    /**
     * Set by shutdownExecutor and read by DeliverRunnable to drop results that arrive afterwards.
     */
    boolean isShutdown = false;

    /**
     * Executor that runs the queued analytics requests.
     */
    final class RequestExecutor extends ThreadPoolExecutor {
        RequestExecutor() {
            // With an unbounded queue, ThreadPoolExecutor grows past the core size only when the
            // queue is full, so requests run on a single worker in submission order.
            super(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new RequestThreadFactory(AnalyticsHttpClient.this));
        }
    }

    public AnalyticsHttpClient() {
        super(createConnectionManager(), new BasicHttpParams());
        addRequestInterceptor(new AnalyticsRequestInterceptor(this));
        addResponseInterceptor(new AnalyticsResponseInterceptor(this));
    }
    
    
    /**
     * Wraps a response entity so readers get the body gunzipped as they read it.
     */
    static class GzipResponseEntity extends HttpEntityWrapper {

        public GzipResponseEntity(final HttpEntity entity) {
            super(entity);
        }

        @Override
        public InputStream getContent() throws IOException, IllegalStateException {
            InputStream base = wrappedEntity.getContent();
            return new GZIPInputStream(base);
        }

        @Override
        public long getContentLength() {
            // The decompressed size is not known in advance, so -1 reports an unknown length
            // instead of the compressed header value.
            return -1;
        }

    }

    static final ClientConnectionManager createConnectionManager() {
        final SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Only the plain http scheme is registered, on port 80; the thread-safe manager lets the
        // worker thread and other callers share this one client.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        return new ThreadSafeClientConnManager(new BasicHttpParams(), schemeRegistry);
    }

    public final void init(Context context) {
        this.executor = new RequestExecutor();
        this.mainHandler = new Handler(context.getMainLooper());
    }

    public final void submit(HttpRequestTask task) {
        final long timeout = task.getTimeout();
        submitWithTimeout(task, timeout);
    }


    public final void submitWithTimeout(HttpRequestTask task, long timeout) {
        final ExecutorService current = this.executor;
        // Before init or after shutdownExecutor the executor is null, and the task is neither run
        // nor delivered.
        if (current != null) {
            Runnable onComplete = new DeliverRunnable(this, task);
            Runnable onCancel = new TimeoutRunnable(this, task, onComplete);
            Runnable request = new DelayedRequestRunnable(this, onCancel, timeout, task, onComplete);
            try {
                // TimeoutRunnable reads this future back from the task to cancel a request that
                // runs too long.
                task.setFuture(current.submit(request));
            } catch (RejectedExecutionException e) {
                // Shut down concurrently; the task is dropped.
            }
        }
    }

    public final void shutdownExecutor() {
        isShutdown = true;
        if (this.executor != null) {
            // shutdownNow interrupts the running request and discards queued ones; closing the
            // connection manager then releases its pooled connections.
            this.executor.shutdownNow();
            getConnectionManager().shutdown();
            this.executor = null;
        }
    }
}
