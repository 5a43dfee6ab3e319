/*
 * Dialog button handler that only dismisses its dialog; AppController.showDialog uses it as the
 * default OK action.
 */
package com.evdarix.mlks.kiosk;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
	private final AppController owner;

	DismissListener(AppController owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
