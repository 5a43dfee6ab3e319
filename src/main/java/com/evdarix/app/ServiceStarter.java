/*
 * Runnable posted by AppActivity; when run, it starts GcmRegistrationService with the activity as
 * its context.
 */
package com.evdarix.app;

import android.content.Intent;

class ServiceStarter implements Runnable {

    final AppActivity activity;

    ServiceStarter(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(this.activity, GcmRegistrationService.class);
        this.activity.startService(intent);
    }
}
