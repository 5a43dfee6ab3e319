/*
 * Dialog button listener with an empty onClick, so pressing the button only closes the dialog.
 */
package com.evdarix.app;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {

    final AppActivity activity;

    EmptyClickListener(AppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
