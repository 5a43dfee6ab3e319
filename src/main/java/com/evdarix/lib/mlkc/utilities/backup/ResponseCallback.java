/*
 * Receives the outcome of HttpRequestHelper.execute, as a success or as an error.
 */
package com.evdarix.lib.mlkc.utilities.backup;

public interface ResponseCallback {
    void onSuccess(HttpResponse message);
    void onError(ErrorResponse statusCode);
}
