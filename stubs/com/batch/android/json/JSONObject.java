/*
 * Stand-in for the Batch SDK's JSON object (com.batch.android.json.JSONObject, Batch's copy of
 * org.json). It hands every call on to org.json.JSONObject.
 */
package com.batch.android.json;

public class JSONObject {

    private final org.json.JSONObject json = new org.json.JSONObject();

    public JSONObject() {
    }

    public JSONObject put(String name, Object value) throws JSONException {
        try {
            json.put(name, value);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
