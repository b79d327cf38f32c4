/*
 * Adds Accept-Encoding: gzip to each outgoing request, but only when the request has no
 * Accept-Encoding header yet, so a caller's own value is kept.
 */
package belvivik;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * 请求声明可接收 gzip 回复 (由 AnalyticsResponseInterceptor 解开)
 */
class AnalyticsRequestInterceptor implements HttpRequestInterceptor {

	AnalyticsRequestInterceptor(AnalyticsHttpClient client) {
	}

	@Override
	public void process(HttpRequest request, HttpContext context) {
		// The containsHeader check keeps a caller-set Accept-Encoding header and avoids adding a
		// second one.
		if (!request.containsHeader("Accept-Encoding")) {
			request.addHeader("Accept-Encoding", "gzip");
		}
	}
}
