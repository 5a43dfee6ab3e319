/*
 * Customizer for the report email: it leaves the intent unchanged and, 1000 ms later on the main
 * worker's handler, restores the contact button's original text.
 */
package com.evdarix.mlks.module.about;

import android.content.Intent;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.utilities.backup.IntentCustomizer;

class ReportCallback implements IntentCustomizer {

    final ReportRunnable runnable;

    ReportCallback(ReportRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void customize(Intent target) {
        // Set the text back to its original value 1s later
        KioskCore.getInstance().getMainWorker().getHandler().postDelayed(new RestoreTextRunnable(this), 1000);
    }

}
