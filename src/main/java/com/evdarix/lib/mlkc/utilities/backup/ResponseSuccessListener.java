package com.evdarix.lib.mlkc.utilities.backup;

class ResponseSuccessListener implements com.a.b.v<String> {

    final HttpRequestHelper owner;

    ResponseSuccessListener(HttpRequestHelper owner) {
        this.owner = owner;
    }


    /**
     * statusCode is the value HttpRequestWrapper stored on the owner, 0 if none was stored.
     */
    @Override public void a(String response) {
        if (owner.listener != null)
            owner.listener.onSuccess(new ApiResponse(owner.statusCode, response));
    }

}
