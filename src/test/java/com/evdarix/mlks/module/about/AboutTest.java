/*
 * Registers a mail activity with a mailto SENDTO filter in the shadow package manager, opens the
 * about screen and finds its contact button by the button's text. A click must start a mailto
 * SENDTO intent with the support address, the device id and the app version in its text and no
 * attachment; a long click must start one whose stream extra is the FileProvider URI of the
 * exported log file.
 */
package com.evdarix.mlks.module.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.evdarix.app.AppActivity;
import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.mlks.R;
import com.evdarix.mlks.Strings;
import com.evdarix.testing.Screens;
import com.evdarix.testing.StandIn;
import com.evdarix.testing.StandInTestBase;

import org.junit.Test;
import org.robolectric.annotation.experimental.LazyApplication;

/** The about section's contact button: a support mail with the device's lines, and with the log file on a long press. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AboutTest extends StandInTestBase {

    @Test
    public void theContactStartsAMailWithTheDeviceLinesAndTheLongPressAttachesTheLog() throws Exception {
        AppActivity activity = Screens.launch(server);
        // The component and its filter give a mailto SENDTO intent an activity to resolve to.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        Screens.open(activity, AboutFragment.class);
        // The version line shown here is the same string the mail text is later checked for.
        assertTrue(Screens.shows(activity, "1.0 (1)"));
        String contactText = activity.getString(Strings.ks_about_contact_button_text);
        View contact = Screens.button(activity.findViewById(R.id.app_main_container), contactText);

        contact.performClick();
        // Taking the intent out of the shadow's queue leaves the queue empty for the long press.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("mailto", sent.getData().getScheme());
        assertEquals("support@kiosk.example", sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        // The expected id is read from the running task queue; the leading newline requires the
        // line to start on its own line.
        assertTrue(text, text.contains("\nDevice ID: " + KioskCore.getTaskQueue().getDeviceId()));
        assertTrue(text, text.contains("\nApp Version: 1.0 (1)"));
        // A plain click attaches nothing.
        assertNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));

        contact.performLongClick();
        // The long press does not start its activity at once, so the queue is polled for up to two
        // seconds; peeking leaves the intent for the next line.
        assertTrue(StandIn.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 2000));
        Uri log = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM);
        // The expected URI is built from the same authority string and the same exporter, so both
        // sides must name the same log file.
        assertEquals(FileProvider.getUriForFile(activity, activity.getString(R.string.fileprovider_authority), LogExporter.exportLogs()), log);
        // After the long press the contact button's text must be on screen again.
        assertTrue(StandIn.runUntil(() -> Screens.shows(activity, contactText), 2000));
    }
}
