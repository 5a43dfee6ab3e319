package com.evdarix.lib.mlkc.utilities.backup;

/**
 * The status code and body text of an HTTP response, as HttpRequestHelper reports them.
 */
public class HttpResponse {
    public final int statusCode;
    public final String body;

    public HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }
}
