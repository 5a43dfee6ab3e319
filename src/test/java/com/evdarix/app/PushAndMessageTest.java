/*
 * Exercises push on the app against the KioskServer that StandInTestBase provides. One test
 * launches the kiosk screen and takes the registration service it started. It runs that service by
 * hand under Robolectric and waits for the server to record a registration that carries the device
 * id and a token subscribed to two topics. The other test starts AppActivity with a
 * KIOSK_DISPLAY_MESSAGE extra, then sends a second extra through newIntent, and reads each message
 * back from the latest alert dialog.
 */
package com.evdarix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.testing.Screens;
import com.evdarix.testing.StandIn;
import com.evdarix.testing.StandInTestBase;
import com.google.android.gms.gcm.GcmPubSub;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

/** Push: the registration the kiosk screen starts, and the message a push intent brings to it. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushAndMessageTest extends StandInTestBase {

    @Test
    public void registrationReachesTheServerWithTheDeviceId() throws Exception {
        Screens.launch(server);
        // Idling the main looper for ten seconds lets delayed work posted at launch run, including
        // the service start read on the next line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmRegistrationService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records started services, so building the service and calling
        // startCommand is what actually runs the registration.
        Robolectric.buildService(GcmRegistrationService.class, service).create().startCommand(0, 1);

        assertTrue(StandIn.runUntil(() -> !server.pushRegistrations.isEmpty(), 10000));
        Map<String, Object> registration = server.pushRegistrations.get(0);
        assertEquals(KioskCore.getTaskQueue().getDeviceId(), registration.get("device_id"));
        String token = (String) ((Map<?, ?>) registration.get("params")).get("token");
        assertNotNull(token);
        // Each subscription is recorded as the token, a space and the topic, so both topics must
        // appear for this token.
        assertTrue(GcmPubSub.getSubscriptions().contains(token + " /topics/global"));
        assertTrue(GcmPubSub.getSubscriptions().contains(token + " /topics/mlkc"));
    }

    @Test
    public void theDisplayMessageExtraShowsADialog() throws Exception {
        Screens.startApplication();
        ActivityController<AppActivity> app = Screens.start(server,
                new Intent(RuntimeEnvironment.getApplication(), AppActivity.class).putExtra("KIOSK_DISPLAY_MESSAGE", "New issue out"));
        assertEquals("New issue out", message());

        // newIntent delivers to the activity that is already running, so this covers the message
        // path without recreating the activity.
        app.newIntent(new Intent(RuntimeEnvironment.getApplication(), AppActivity.class).putExtra("KIOSK_DISPLAY_MESSAGE", "Second news"));
        assertEquals("Second news", message());
    }

    private static String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // message() fails unless the newest alert dialog is still showing.
        assertTrue(dialog.isShowing());
        return String.valueOf(shadowOf(dialog).getMessage());
    }
}
