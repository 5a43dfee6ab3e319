/*
 * Stand-in for the string resources the Google services build plugin generates from
 * google-services.json (here: the GCM sender id), which this build does not run. The id points at
 * the app's own string resource gcm_defaultSenderId.
 */
package com.res.gcm.config;

public final class GcmResources {

    public static final int gcm_defaultSenderId = com.sfr.android.sfrpresse.R.string.gcm_defaultSenderId;

    private GcmResources() {
    }
}
