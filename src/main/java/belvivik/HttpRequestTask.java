/*
 * Describes one HTTP exchange for the analytics client and carries its state through the pipeline.
 * execute2 runs on a worker thread: it builds the request, sends it through the manager's client
 * and lets ResponseCaptureHandler fill statusCode, body, charset and headers into this object.
 * onTimeout, called on the main thread, aborts the request and forces statusCode to 0.
 * deliverResponse then hands those fields to onResponse exactly once. Subclasses choose the
 * method, URL and body.
 */
package belvivik;

import java.util.concurrent.Future;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpParams;

public abstract class HttpRequestTask {
    /**
     * execute2 counts each failed attempt against this, so 1 means a single attempt with no retry.
     */
    private static int MAX_RETRIES = 1;
    /**
     * Default timeout in milliseconds, used by AnalyticsHttpClient.submit.
     */
    private static long TIMEOUT_MS = 25000;
    protected static String TAG = HttpRequestTask.class.getSimpleName();

    private HttpUriRequest request;
    private HttpParams params = null;
    private Future<?> future = null;
    /**
     * Makes deliverResponse one-shot, since both normal completion and the timeout path post a
     * delivery.
     */
    private boolean finished = false;
    String contentEncoding = null;
    String contentType = null;
    byte[] responseBody;
    HttpResponse response;
    String charset;
    /**
     * 0 marks failure: no response, a timeout, or a body whose length differs from Content-Length.
     */
    int statusCode;
    private int retriesLeft = 0;

    public abstract void onResponse(int statusCode, byte[] data, String charset);

    public abstract String getMethod();

    protected abstract String getUrl();

    protected String getContentEncoding() {
        return contentEncoding;
    }

    protected String getContentType() {
        return contentType;
    }

    public int getMaxRetries() {
        return MAX_RETRIES;
    }

    public long getTimeout() {
        return TIMEOUT_MS;
    }

    public Future<?> getFuture() {
        return future;
    }

    public void setFuture(Future<?> future) {
        this.future = future;
    }

    protected byte[] getBody() {
        return new byte[0];
    }

    protected HttpUriRequest buildRequest() {
        HttpUriRequest request = null;
        String method = getMethod();

        // GET and DELETE carry no body.
        if (method.equals("GET") || method.equals("DELETE")) {
            String url = getUrl();
            if (method.equals("GET"))
                request = new HttpGet(url);
            else if (method.equals("DELETE"))
                request = new HttpDelete(url);
        } else {
            if (method.equals("POST")) {
                request = new HttpPost(getUrl());
            } else if (method.equals("PUT")) {
                request = new HttpPut(getUrl());
            } else {
                // Methods other than GET, DELETE, POST and PUT throw.
                throw new RuntimeException("Unsupported HTTP method: " + method);
            }
            // Request body
            byte[] body = getBody();

            // A null or empty body leaves the request without an entity.
            if (body != null && body.length > 0) {
                ByteArrayEntity entity = new ByteArrayEntity(body);
                entity.setContentType("application/oct-stream");
                ((HttpEntityEnclosingRequestBase) request).setEntity(entity);
            }
        }

        applyParams(request);
        return request;
    }

    protected final void applyParams(HttpUriRequest request) {
        // Request params are replaced only when custom params were set.
        if (this.params != null) {
            request.setParams(this.params);
        }
    }

    public final void execute2() {
        request = buildRequest();
        // The retry budget is reset on each execute2. For example, with getMaxRetries() returning
        // 3, three failed attempts end the loop with statusCode 0.
        retriesLeft = getMaxRetries();
        this.responseBody = null;
        // The loop ends after a response arrives, after the budget is spent, or when onTimeout
        // clears request from the main thread.
        while (request != null) {
            try {
                // The client is fetched with proxy setup on every attempt, so a network change
                // between attempts is applied.
                AnalyticsHttpClient client = AnalyticsManager.getInstance()
                        .getConfiguredHttpClient(true);
                client.execute(request, new ResponseCaptureHandler(this));
                // Reaching here only means a response arrived; the status code is judged later in
                // onResponse.
                request = null;
            } catch (Exception e) {
                AnalyticsManager.log(HttpRequestTask.TAG,
                        "Error executing request: " + e.toString());
                retriesLeft--;
                if (retriesLeft <= 0) {
                    AnalyticsManager.log(HttpRequestTask.TAG,
                            "Error executing request: " + "Retries Beyond.");
                    request = null;
                    statusCode = 0;
                }
            }

        }
    }

    public static boolean isSuccessCode(int statusCode) {
        return statusCode >= 200 && statusCode <= 299;
    }

    public HttpResponse getResponse() {
        return this.response;
    }

    public final void deliverResponse() {
        if (!this.finished) {
            this.finished = true;
            // UTF-8 is used when the response named no charset.
            String charset = this.charset != null ? this.charset : "UTF-8";
            this.onResponse(this.statusCode, this.responseBody, charset);

            // Drops the HttpResponse reference after delivery; the body and status stay on the
            // task.
            this.response = null;
        }
    }

    public void enqueue() {
        AnalyticsManager.getInstance().submitRequest(this);
    }

    public void onTimeout() {
        AnalyticsManager.log(HttpRequestTask.TAG, "Error executing request: "
                + "Time out.");
        // The field is copied and cleared first, so execute2's loop stops after the aborted
        // attempt instead of retrying it.
        final HttpUriRequest abort = request;

        request = null;
        if (abort != null) {
            try {
                // Aborting closes the in-flight connection, so the blocked execute call on the
                // worker thread returns with an exception.
                abort.abort();
            } catch (UnsupportedOperationException ex) {
                AnalyticsManager.log(HttpRequestTask.TAG, ex.toString());
            }
        }

        // Forces failure, so onResponse reports it even if data had already arrived.
        statusCode = 0;
    }
}
