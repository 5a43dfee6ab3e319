package com.evdarix.lib.mlkc.utilities.backup;

class ResponseErrorListener implements com.a.b.u {

    final HttpRequestHelper owner;

    ResponseErrorListener(HttpRequestHelper owner) {
        this.owner = owner;
    }

    /**
     * The body is null when error.a is null; its bytes decode with the platform default charset.
     */
    @Override public void a(com.a.b.aa error) {
        if (owner.listener != null)
            owner.listener.onError(new ErrorResponse(owner.statusCode,
                    error.getMessage(), new ApiResponse(owner.statusCode, error.a != null ? new String(error.a.b) : null)));
    }
}
