package com.evdarix.lib.mlkc.utilities.backup;

class ResponseErrorListener implements com.android.volley.Response.ErrorListener {

    final HttpRequestHelper owner;

    ResponseErrorListener(HttpRequestHelper owner) {
        this.owner = owner;
    }

    /**
     * The body is null when error.networkResponse is null; its bytes decode with the platform
     * default charset. Volley skips parseNetworkResponse for error statuses, so the status code
     * is read from error.networkResponse when there is one.
     */
    @Override public void onErrorResponse(com.android.volley.VolleyError error) {
        int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : owner.statusCode;
        if (owner.listener != null)
            owner.listener.onError(new ErrorResponse(statusCode,
                    error.getMessage(), new HttpResponse(statusCode, error.networkResponse != null ? new String(error.networkResponse.data) : null)));
    }
}
