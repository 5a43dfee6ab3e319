/*
 * Adapts Volley's StringRequest to an HttpRequestHelper by delegating the headers, params, content
 * type and body to the owner's fields. It also copies the response status back to the owner.
 */
package com.evdarix.lib.mlkc.utilities.backup;

import java.util.Map;

class HttpRequestWrapper extends com.android.volley.toolbox.StringRequest {

    final HttpRequestHelper owner;

    HttpRequestWrapper(HttpRequestHelper owner, int method, String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.owner = owner;
    }

    /**
     * Stores response.statusCode on the owner as statusCode so both listeners can report it.
     */
    @Override protected com.android.volley.Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        owner.statusCode = response.statusCode;
        return super.parseNetworkResponse(response);
    }

    /**
     * Returns the owner's live map, so every header added through addHeader is sent.
     */
    @Override public Map<String, String> getHeaders() {
        return owner.headers;
    }

    /**
     * Volley form-encodes these params into the body when getBody falls back to the superclass.
     */
    @Override protected Map<String, String> getParams() {
        return owner.params;
    }

    @Override public String getBodyContentType() {
        // A Content-Type header replaces the value getBodyContentType returns; otherwise the superclass value
        // stays.
        return owner.headers.containsKey("Content-Type") ? owner.headers.get("Content-Type") : super.getBodyContentType();
    }

    /**
     * A set body is sent as its bytes in the platform default charset. Otherwise the superclass
     * body built from getParams is used.
     */
    @Override public byte[] getBody() throws com.android.volley.AuthFailureError {
        return owner.body != null ? owner.body.getBytes() : super.getBody();
    }
}
