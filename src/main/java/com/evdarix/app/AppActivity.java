/*
 * Main activity that uses the kiosk's shared settings, starts push registration ten seconds after
 * it is created, and shows any message carried by its launch intent or later intents in a dialog.
 */
package com.evdarix.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.evdarix.app.application.BaseActivity;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.ui.BaseTheme;
import com.sfr.android.sfrpresse.R;

public class AppActivity extends BaseActivity {

    @Override
    protected BaseTheme getConfig() {
        // When the controller holds no settings yet, it falls back to a new AppSettings, so
        // callers never receive null.
        return AppController.getSettings() != null ? AppController.getSettings() : new AppSettings();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        (new Handler()).postDelayed(new ServiceStarter(this), 10000);
        this.showKioskMessage(this.getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        this.showKioskMessage(intent);
        super.onNewIntent(intent);
    }

    /**
     * Only intents with the KIOSK_DISPLAY_MESSAGE extra open a dialog, and its button closes it
     * without doing anything else.
     */
    protected void showKioskMessage(Intent intent) {
        if (intent.hasExtra("KIOSK_DISPLAY_MESSAGE")) {
            new AlertDialog.Builder(this)
                    .setTitle(this.getConfig().getModuleName())
                    .setMessage(intent.getStringExtra("KIOSK_DISPLAY_MESSAGE"))
                    .setPositiveButton(android.R.string.yes, new EmptyClickListener(this))
                    .setIcon(R.mipmap.ic_launcher)
                    .show();
        }
    }
}
