/*
 * Click handler for the login prompt's button that closes the drawer and opens the account screen.
 */
package com.evdarix.mlks.module.tutorial.screen;

import android.view.View;

import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.kiosk.KioskActivity;
import com.evdarix.mlks.module.account.AccountHostFragment;

class LoginClickListener implements View.OnClickListener {

	final LoginPromptView owner;

	LoginClickListener(LoginPromptView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		final KioskActivity activity = AppController.getInstance().getActivity();
		// With no current activity the click does nothing.
		if (activity != null) {
			activity.removeDrawerView();
			activity.replaceFragment(new AccountHostFragment());
		}
	}
}
