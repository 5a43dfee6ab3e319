/*
 * Click handler for KioskIssueView's sign-in card; a tap replaces the activity's current fragment
 * with a new AccountHostFragment through AppController.
 */
package com.evdarix.mlks.module.kiosk.issue;

import android.view.View;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.module.account.AccountHostFragment;

class SignInClickListener implements View.OnClickListener {
    final KioskIssueView owner;

    SignInClickListener(final KioskIssueView theOwner) {
        owner = theOwner;
    }

    @Override
    public void onClick(View v) {
        AppController.getInstance().getActivity().replaceFragment(new AccountHostFragment());
    }
}
