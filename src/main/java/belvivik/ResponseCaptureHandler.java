/*
 * Copies an HTTP response into the fields of its HttpRequestTask instead of returning a value, so
 * the task can deliver it later on the main thread. It runs inside the client's execute call on
 * the worker thread.
 */
package belvivik;

import android.util.Log;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

class ResponseCaptureHandler implements ResponseHandler<Object> {
    final HttpRequestTask request;

    ResponseCaptureHandler(HttpRequestTask request) {
        this.request = request;
    }

    public Object handleResponse(HttpResponse response)
            throws ClientProtocolException, IOException {
        HttpEntity entity = response.getEntity();
        // The body is reset to empty first, so a response without an entity delivers zero bytes
        // rather than null or an earlier body.
        request.responseBody = new byte[0];
        request.statusCode = response.getStatusLine().getStatusCode();
        if (entity != null) {
            Header contentEncodingHeader = entity.getContentEncoding();
            if (contentEncodingHeader != null) {
                request.contentEncoding = contentEncodingHeader.getValue();
            }
            Header contentTypeHeader = entity.getContentType();
            if (contentTypeHeader != null) {
                request.contentType = contentTypeHeader.getValue();
            }
            request.responseBody = EntityUtils.toByteArray(entity);
            AnalyticsManager
                    .log(HttpRequestTask.TAG,
                            "Receive Uncompressed "
                                    + (request.responseBody != null ? request.responseBody.length
                                            : 0) + " Bytes.");
            request.charset = EntityUtils.getContentCharSet(entity);
            // A declared length of -1 (unknown, as with chunked bodies) skips the check. A
            // Content-Length of 100 with 80 bytes read sets statusCode to 0, which onResponse
            // treats as failure.
            if (entity.getContentLength() >= 0
                    && entity.getContentLength() != request.responseBody.length) {
                Log.d(HttpRequestTask.TAG,
                        "Content-Length mismatch with content - "
                        + request.responseBody.length);
                request.statusCode = 0;
            }
        }
        request.response = response;
        // Returns null; callers read the captured fields on the task instead.
        return null;
    }
}
