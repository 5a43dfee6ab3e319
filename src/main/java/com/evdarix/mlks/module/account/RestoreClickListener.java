/*
 * Starts KioskCore's restore operation when the restore button on the login form is tapped.
 */
package com.evdarix.mlks.module.account;

import android.view.View;

import com.evdarix.lib.mlkc.KioskCore;

class RestoreClickListener implements View.OnClickListener {

    final LoginFragment fragment;

    RestoreClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        KioskCore.getInstance().restore();
    }

}
