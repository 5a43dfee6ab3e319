package com.evdarix.app.application;

import android.app.Application;

import com.evdarix.app.AppSettings;
import com.evdarix.mlks.event.listener.FirstStartEventListener;
import com.evdarix.mlks.event.listener.LoggingEventListener;
import com.evdarix.mlks.event.listener.MetricsEventListener;
import com.evdarix.mlks.event.listener.OjdNotifyEventListener;
import com.evdarix.mlks.kiosk.AppController;

/**
 * Starts the kiosk with the process: the controller gets the app's config and sets up KioskCore
 * on the main thread before any activity, service or subclass uses it, then the event listeners
 * are registered. The Batch events are sent by the AppEventListener AppApplication adds, so
 * Analytics' Batch listener is not registered as well.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppController.init(new AppSettings(), this);
        AppController.getInstance().addListener(new LoggingEventListener());
        AppController.getInstance().addListener(new MetricsEventListener());
        AppController.getInstance().addListener(new FirstStartEventListener());
        AppController.getInstance().addListener(new OjdNotifyEventListener());
    }
}
