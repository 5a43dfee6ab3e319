/*
 * Gives the kiosk core whatever activity AppController currently hosts, or null after detach.
 */
package com.evdarix.mlks.kiosk;

import android.app.Activity;

import com.evdarix.lib.mlkc.core.ActivityProvider;

final class CurrentActivityProvider implements ActivityProvider {
	@Override
	public Activity getActivity() {
		return AppController.getInstance().getCurrentActivity();
	}
}
