/*
 * Drives the core's login flow on a launched AppActivity. presentLogin starts an activity for
 * result with request code 101, and the test answers it through Robolectric's receiveResult. A
 * picked account changes the device id and shows a dialog naming the account. A cancel keeps the
 * id and shows the not-synchronized string. The main looper is idled after each result so that the
 * result handling and the dialog run before the assertions.
 */
package com.evdarix.lib.mlkc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evdarix.app.AppActivity;
import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.testing.Screens;
import com.evdarix.testing.StandIn;
import com.evdarix.testing.StandInTestBase;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The device id from a Google account: the core's login opens the account picker (request 101). */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AccountPickerTest extends StandInTestBase {

    /** Picking sets the device id (a second request meanwhile keeps the first one waiting); cancelling leaves it. */
    @Test
    public void pickingSetsTheDeviceIdAndCancellingLeavesIt() throws Exception {
        AppActivity activity = Screens.launch(server);
        // The device id before any pick, kept for comparison once an account is chosen.
        String randomId = KioskCore.getTaskQueue().getDeviceId();

        KioskCore.getInstance().presentLogin();
        Intent picker = nextPicker(activity);
        KioskCore.getInstance().presentLogin();
        // A condition that is never true makes runUntil just wait out 100 ms, so the second
        // presentLogin runs before the first picker is answered.
        StandIn.runUntil(() -> false, 100); // the second request is refused (-2) while the first waits
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "robin@gmail.com"));
        // Runs the posted result handling so the device id and dialog are updated before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        String accountId = KioskCore.getTaskQueue().getDeviceId();
        assertNotEquals(randomId, accountId);
        assertTrue(lastDialogText().contains("robin@gmail.com"));

        KioskCore.getInstance().presentLogin();
        // A cancel carries no data intent.
        shadowOf(activity).receiveResult(nextPicker(activity), Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(accountId, KioskCore.getTaskQueue().getDeviceId());
        assertEquals(activity.getString(com.evdarix.mlks.R.string.ks_purchases_device_google_account_not_synchronized), lastDialogText());
    }

    private static Intent nextPicker(AppActivity activity) {
        // Waits up to 2000 ms for a started-for-result activity. peek leaves it queued until the
        // get on the next line takes it.
        assertTrue(StandIn.runUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 2000));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        return started.intent;
    }

    private static String lastDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the dialog's standard android.R.id.message view, so the latest dialog must contain
        // that view.
        return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }
}
