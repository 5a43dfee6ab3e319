/*
 * Click handler for the About screen's contact button: each click requests a support email with
 * the flag false and no customizer, unlike the long-click report.
 */
package com.evdarix.mlks.module.about;

import android.view.View;

import com.evdarix.mlks.kiosk.AppController;

/**
 * Contacts the support.
 */
class ContactClickListener implements View.OnClickListener {

    final AboutFragment fragment;

    ContactClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AppController.getIssueActions().sendSupportEmail(false, null);
    }
}
