/*
 * Swaps a gzip-encoded response entity for a GzipResponseEntity wrapper, so readers get the
 * decompressed body; the encoding is compared without regard to case.
 */
package belvivik;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Content-Encoding 为 gzip 的回复, 正文换成解压后的 GzipResponseEntity
 */
class AnalyticsResponseInterceptor implements HttpResponseInterceptor {

	AnalyticsResponseInterceptor(AnalyticsHttpClient client) {
	}

	@Override
	public void process(HttpResponse response, HttpContext context) {
		HttpEntity entity = response.getEntity();
		// A response without an entity, or without a Content-Encoding header, is left unchanged.
		Header encoding = entity != null ? entity.getContentEncoding() : null;
		if (encoding != null && "gzip".equalsIgnoreCase(encoding.getValue())) {
			response.setEntity(new AnalyticsHttpClient.GzipResponseEntity(entity));
		}
	}
}
