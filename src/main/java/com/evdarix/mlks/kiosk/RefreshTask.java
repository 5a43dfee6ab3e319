/*
 * Timer task that calls refreshIfStale on each tick from the Timer's background thread.
 */
package com.evdarix.mlks.kiosk;

import java.util.TimerTask;

class RefreshTask extends TimerTask {

	final KioskActivity activity;

	RefreshTask (KioskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run () {
		activity.refreshIfStale ();
	}
}
