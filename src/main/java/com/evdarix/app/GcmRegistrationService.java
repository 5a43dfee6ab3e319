/*
 * Background service that gets a GCM token, sends it to the kiosk backend and subscribes it to
 * topics. onHandleIntent runs on the IntentService worker thread. It fetches the token for the
 * sender id read from resources, queues a push/register request whose TokenCallback records
 * success, then subscribes to each topic. Any failure sets "sentTokenToServer" to false, and a
 * "registrationComplete" local broadcast goes out either way.
 */
package com.evdarix.app;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.res.gcm.config.GcmResources;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.api.ApiRequest;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.backup.ParamBuilder;
import com.evdarix.mlks.kiosk.AppController;

import java.io.IOException;
import java.lang.reflect.Field;

public class GcmRegistrationService extends IntentService {

    private static final String TAG = GcmRegistrationService.class.getSimpleName();
    /**
     * Each entry becomes a "/topics/" name, for example "/topics/global".
     */
    private static final String[] TOPICS = {"global", "mlkc"};

    public GcmRegistrationService() {
        super(TAG);
    }

    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }

    protected String getSenderId() {
        String senderId = null;
        try {
            // Reads the resource id by reflection from a static int field, so getInt ignores its
            // argument. Any Throwable is printed and null is returned.
            Field key = GcmResources.class.getDeclaredField("gcm_defaultSenderId");
            int id = key.getInt(key);
            senderId = getString(id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return senderId;
    }

    protected void registerToken(String token) {
        // The service can run before the controller has been set up, so it initializes it here
        // with AppSettings and the application context before using KioskCore.
        if (AppController.getSettings() == null) {
            AppController.init(new AppSettings(), getApplicationContext());
            AppController.getInstance().setContext(getApplicationContext());
            AppController.getInstance().initLibrary();
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        ApiRequest req = new ApiRequest("push", "register");
        req.putParam("push_provider", "google_play");
        req.putParam("device_id", KioskCore.getTaskQueue().getDeviceId());
        req.putParam("params", ParamBuilder.of("token", token,
                "app_id", this.getApplicationContext().getPackageName(),
                "sandbox", false));
        req.setCallback(new TokenCallback(this, sharedPreferences));
        // KioskCore runs the request on the main thread, and its result comes back later through
        // TokenCallback, after this method has returned.
        KioskCore.getInstance().runSoonOnMain(req);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogExporter.logDebug(TAG, "On handle intent");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // getToken blocks, so it must run on this worker thread.
            String token = instanceID.getToken(getSenderId(), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            LogExporter.logInfo(TAG, "GCM Registration Token: " + token);

            registerToken(token);
            subscribeTopics(token);
        } catch (Exception e) {
            LogExporter.logVerboseWithThrowable(TAG, "Failed to complete token refresh", e);
            // Covers failures in fetching the token, setting up the request and subscribing to
            // topics.
            sp.edit().putBoolean("sentTokenToServer", false).apply();
        }

        // Sent on both success and failure, so receivers can stop waiting.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
