/*
 * An immutable request that only HttpRequestBuilder can create: url, method, body, headers and a
 * report flag. The builder starts with POST and an empty header map. NetworkRequest reads the
 * fields as they are and skips a null body or a null header map.
 */
package hd;

import java.util.HashMap;

import kd.HttpMethod;

/** A request to send: url, method, body, headers, and whether it is a device report. */
public class HttpRequest {

    public final String url;
    public final HttpMethod method;
    public final String body;
    public final boolean report;
    /**
     * The field is the builder's map itself, not a copy, so later changes to that map show through
     * in the request.
     */
    public final HashMap<String, String> headers;

    private HttpRequest(HttpRequestBuilder builder) {
        url = builder.url;
        method = builder.method;
        body = builder.body;
        report = builder.report;
        headers = builder.headers;
    }

    public static class HttpRequestBuilder {
        private String url;
        /**
         * POST is the only HttpMethod value, so every request is a POST unless the caller passes
         * null.
         */
        private HttpMethod method = HttpMethod.POST;
        private String body;
        private boolean report;
        private HashMap<String, String> headers = new HashMap<>();

        public static HttpRequestBuilder newBuilder() {
            return new HttpRequestBuilder();
        }

        public HttpRequestBuilder url(String url) { this.url = url; return this; }
        public HttpRequestBuilder method(HttpMethod method) { this.method = method; return this; }
        public HttpRequestBuilder body(String body) { this.body = body; return this; }
        public HttpRequestBuilder report(boolean report) { this.report = report; return this; }
        /**
         * Null is accepted here, and NetworkRequest then sends no custom headers.
         */
        public HttpRequestBuilder headers(HashMap<String, String> headers) { this.headers = headers; return this; }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
