/*
 * Derives a new device id from a Google account that the user picks. execute notifies listeners
 * and then, unless another pick is pending, stores itself in a static slot and launches the
 * account picker. The host activity must pass its result to deliverResult, which forwards it to
 * the pending instance. A chosen non-empty account name is hashed into the device id on the task
 * queue and the task succeeds; any other outcome fails it. onFinished clears the slot and tells
 * listeners whether an account was selected or cancelled.
 */
package com.evdarix.lib.mlkc.sync;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.AccountPicker;
import com.evdarix.foundation.Md5Hash;
import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.StringIds;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.task.ThreadMode;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;

public class GoogleAccountIdFetcher
		extends Task<GoogleAccountIdFetcher, GoogleAccountResult> {

	private static final String TAG = GoogleAccountIdFetcher.class.getSimpleName();
	/**
	 * Holds the task that waits for the picker result; it is shared by all instances, and execute
	 * refuses a second pick while it is set.
	 */
	private static GoogleAccountIdFetcher pendingInstance = null;


	public GoogleAccountIdFetcher() {
		super(ThreadMode.MAIN);
	}

	/**
	 * With no pending task the result is only logged and dropped.
	 */
	public static void deliverResult(int requestCode, int resultCode, Intent data) {
		if(pendingInstance != null) {
			pendingInstance.handleAccountResult(requestCode, resultCode, data);
		} else {
			LogExporter.logWarning(TAG, "There is no resumable operation to retrieve device id from google account.");
		}
	}

	private void handleAccountResult(int requestCode, int resultCode, Intent data) {

		if(resultCode == Activity.RESULT_OK) {
			String accountEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
			if(accountEmail != null && accountEmail.length() > 0) {
				String oldDeviceId = KioskCore.getTaskQueue().getDeviceId();
				// The account name gets a fixed prefix and is hashed with MD5; the result's
				// changed flag is true only when the new id differs from the one stored before.
				String newDeviceId = Md5Hash.md5("/ fj!nfhjhd%$_" + accountEmail);
				KioskCore.getTaskQueue().setDeviceId(newDeviceId);
				succeed(new GoogleAccountResult(!newDeviceId.equals(oldDeviceId), accountEmail));
			} else {
				failWithCode(-16, "Unable to update device id. It appears the user didn't provide any valid google account.");
			}
		} else {
			failWithCode(-16, "Unable to update device id. It appears the user didn't provide any valid google account.");
		}

	}

	private void finish() {
		// The slot is filled before the picker starts, so deliverResult can find this task when
		// the activity result comes back.
		pendingInstance = this;
		Activity activity = KioskCore.getInstance().getActivity();
		Intent chooseAccountIntent = AccountPicker.newChooseAccountIntent(
				null, null, new String[] {
						"com.google"
				}, false, activity.getString(StringIds.kc_choose_google_account_description), null, null, null);
		// The picker offers only Google accounts; its answer comes back through the activity's
		// result callback with the request code passed here.
		activity.startActivityForResult(chooseAccountIntent, 101);
	}

	@Override
	protected void execute() {

		for(Listener listener : KioskCore.getListeners()) {
			if(listener instanceof GoogleAccountListener) {
				((GoogleAccountListener) listener).onAccountRequired(this);
			}
		}

		// Listeners have already received onAccountRequired above, even when this request is then
		// refused.
		if(pendingInstance != null) {
			failWithCode(-2, "There is already an operation running to compute device id from google account.");
		} else {
			finish();
		}
	}

	@Override
	protected void onFinished() {
		// Cleared when the waiting pick finishes; a second request refused with -2 leaves it.
		if(pendingInstance == this)
			pendingInstance = null;
		if(getResult() != null) {
			for(Listener listener : KioskCore.getListeners()) {
				if(listener instanceof GoogleAccountListener) {
					((GoogleAccountListener) listener).onAccountSelected(this);
				}
			}
		} else {
			for(Listener listener : KioskCore.getListeners()) {
				if(listener instanceof GoogleAccountListener) {
					((GoogleAccountListener) listener).onAccountCancelled(this);
				}
			}
		}
	}

}
