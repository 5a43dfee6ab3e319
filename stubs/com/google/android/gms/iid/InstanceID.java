/*
 * Stand-in for Google Play services' Instance ID (com.google.android.gms.iid.InstanceID, from
 * play-services-gcm/iid), which needs Google's servers. It mints the registration token itself:
 * one random token per sender and scope, kept in the app's preferences so the same app instance
 * gets the same token again, as the real service does until the token is refreshed.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        preferences = context.getSharedPreferences("instance_id_stand_in", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    /** The token of this app instance for the sender (authorizedEntity) and scope. */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        synchronized (InstanceID.class) {
            String key = authorizedEntity + "|" + scope;
            String token = preferences.getString(key, null);
            if (token == null) {
                token = authorizedEntity + ":" + UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString(key, token).commit();
            }
            return token;
        }
    }
}
