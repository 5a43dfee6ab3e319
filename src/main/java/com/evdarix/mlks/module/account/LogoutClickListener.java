/*
 * Starts the logout action when the logout button in the member account view is tapped.
 */
package com.evdarix.mlks.module.account;

import android.view.View;

import com.evdarix.mlks.kiosk.AppController;

class LogoutClickListener implements View.OnClickListener {

    final MemberAccountFragment fragment;

    LogoutClickListener(MemberAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AppController.getIssueActions().logout();
    }

}
