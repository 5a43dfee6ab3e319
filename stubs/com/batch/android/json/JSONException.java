/*
 * Stand-in for the Batch SDK's checked JSON exception (com.batch.android.json.JSONException).
 */
package com.batch.android.json;

public class JSONException extends Exception {

    public JSONException(String message) {
        super(message);
    }
}
