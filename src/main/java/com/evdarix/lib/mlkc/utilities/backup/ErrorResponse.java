/*
 * Holds a failed HTTP call's status code, message and response wrapper; toString appends the
 * wrapper's body text only when both the wrapper and its body are non-null.
 */
package com.evdarix.lib.mlkc.utilities.backup;

public class ErrorResponse {
    public final int statusCode;
    public final String message;
    public final HttpResponse body;

    public ErrorResponse(int statusCode, String message, HttpResponse body) {
        this.statusCode = statusCode;
        this.message = message;
        this.body = body;
    }

    @Override
    public String toString() {
        if (body != null && body.body != null)
            return statusCode + " / " + message + " / " + body.body;

        return statusCode + " / " + message;
    }
}
