/*
 * Passes Volley's string response to the owner's callback, together with the status code that
 * parseNetworkResponse stored on the owner. Nothing is reported when no listener is set.
 */
package com.evdarix.lib.mlkc.utilities.backup;

class ResponseSuccessListener implements com.android.volley.Response.Listener<String> {

    final HttpRequestHelper owner;

    ResponseSuccessListener(HttpRequestHelper owner) {
        this.owner = owner;
    }


    @Override public void onResponse(String response) {
        if (owner.listener != null)
            owner.listener.onSuccess(new HttpResponse(owner.statusCode, response));
    }

}
