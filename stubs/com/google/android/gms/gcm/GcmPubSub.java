/*
 * Stand-in for Google Play services' GCM topic subscriptions (com.google.android.gms.gcm.GcmPubSub),
 * which need Google's servers. subscribe() records the subscription here instead of sending it, so
 * tests can see it.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GcmPubSub {

    /** "token topic" of every subscription made, oldest first. */
    private static final List<String> subscriptions = new ArrayList<>();

    private GcmPubSub() {
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub();
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        synchronized (subscriptions) {
            subscriptions.add(registrationToken + " " + topic);
        }
    }

    public static List<String> getSubscriptions() {
        synchronized (subscriptions) {
            return new ArrayList<>(subscriptions);
        }
    }
}
