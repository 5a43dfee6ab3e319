/*
 * Turns the HTTP outcome of one ApiRequest into that request's success or failure. A transport
 * error marks the request failed and passes its status code and message on. A successful HTTP
 * reply is parsed as a JSON-RPC style body: a non-null "result.value" means success, "error.code"
 * with "error.message" means a server error, and anything else is an unknown failure. A body that
 * is not valid JSON fails with a fixed message.
 */
package com.evdarix.lib.mlkc.api;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evdarix.lib.mlkc.utilities.backup.ErrorResponse;
import com.evdarix.lib.mlkc.utilities.backup.HttpResponse;
import com.evdarix.lib.mlkc.utilities.backup.JsonUtils;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;
import com.evdarix.lib.mlkc.utilities.backup.ResponseCallback;

import java.util.Map;

class ApiCallback implements ResponseCallback {
    final ApiRequest request;

    ApiCallback(ApiRequest request) {
        this.request = request;
    }

    @Override
    public void onError(ErrorResponse error) {
        LogExporter.logDebug(ApiRequest.TAG,
                "API / " + this.request.service + "/" + this.request.method + " #" + this.request.requestId + " failure: " + error.statusCode + " - " + error.message);

        // Only this transport path sets failed; server errors handled in onSuccess leave it false.
        this.request.failed = true;
        this.request.failWithCode(error.statusCode, error.message);
    }

    @Override
    public void onSuccess(HttpResponse response) {
        Map<String, Object> responseJson;
        try {
            responseJson = JsonUtils.fromJsonMap(response.body);
            LogExporter.logDebug(ApiRequest.TAG,
                    "API / " + this.request.service + "/" + this.request.method + " #" + this.request.requestId + " response: " + new Gson().toJson(responseJson));

            // Success needs a non-null result.value, but the whole result map becomes the
            // ApiResponse, so callers read the payload from values.get("value").
            if (NestedMapAccessor.getValue(responseJson, "result.value") != null) {
                this.request.succeed(new com.evdarix.lib.mlkc.api.ApiResponse(NestedMapAccessor.getMap(responseJson, "result")));
            } else if (NestedMapAccessor.getValue(responseJson, "error.code") != null && NestedMapAccessor.getValue(responseJson, "error.message") != null) {
                this.request.failWithCode(NestedMapAccessor.getInt(responseJson, "error.code"), NestedMapAccessor.getString(responseJson, "error.message"));
            } else {
                this.request.failUnknown();
            }
        } catch (JsonSyntaxException e) {
            // Only JSON syntax errors are caught; the raw body is logged because it could not be
            // parsed into a map.
            LogExporter.logDebug(ApiRequest.TAG,
                    "API / " + this.request.service + "/" + this.request.method + " #" + this.request.requestId + " error: " + response.body);
            this.request.failWithMessage("Remote responded with malformed JSON string.");
        }
    }
}
