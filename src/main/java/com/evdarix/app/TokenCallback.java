/*
 * Callback for the push/register request. On success it stores "sentTokenToServer" as true in the
 * preferences passed in by GcmRegistrationService; on failure the flag keeps its current value.
 */
package com.evdarix.app;

import android.content.SharedPreferences;

import com.evdarix.lib.mlkc.api.ApiRequest;
import com.evdarix.lib.mlkc.api.ApiResponse;
import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;

class TokenCallback implements Callback<ApiRequest, ApiResponse> {

    final GcmRegistrationService service;
    /**
     * These are the default shared preferences, the same store that onHandleIntent sets to false
     * on errors.
     */
    final SharedPreferences preferences;

    TokenCallback(GcmRegistrationService service, SharedPreferences preferences) {
        this.service = service;
        this.preferences = preferences;
    }

    public void saveTokenSent(ApiRequest task, ApiResponse response) {
        // apply writes asynchronously, so the callback returns without waiting for the disk.
        preferences.edit().putBoolean("sentTokenToServer", true).apply();
    }

    public void ignoreFailure(ApiRequest task, RequestError error) {
        return;
    }

    @Override
    public void onSuccess(ApiRequest task, ApiResponse entity) {
        saveTokenSent(task, entity);
    }

    @Override
    public void onFailure(ApiRequest task, RequestError error) {
        ignoreFailure(task, error);
    }
}
