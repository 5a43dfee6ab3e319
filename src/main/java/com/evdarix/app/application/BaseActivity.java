package com.evdarix.app.application;

import android.os.Bundle;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.kiosk.KioskActivity;
import com.evdarix.mlks.ui.BaseTheme;

/**
 * The app's kiosk screen: a KioskActivity whose subclass names the config. MainApplication has
 * normally set the controller up already; if not, it is set up here with that config.
 */
public abstract class BaseActivity extends KioskActivity {

    protected abstract BaseTheme getConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppController.getSettings() == null) {
            AppController.init(getConfig(), getApplicationContext());
        }
        super.onCreate(savedInstanceState);
    }
}
