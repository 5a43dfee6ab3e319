package com.evdarix.mlks.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.batch.android.Batch;
import com.evdarix.app.AppActivity;
import com.evdarix.app.AppSettings;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.ui.PdfReaderActivity;
import com.evdarix.testing.Screens;
import com.evdarix.testing.StandIn;
import com.evdarix.testing.StandInTestBase;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The events of the started app reach their listeners: the audience ping at the start, Batch's
 * profile and its download and read events, and the OJD ping when an issue is read.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AnalyticsEventsTest extends StandInTestBase {

    @Test
    public void aDownloadAndAReadReachBatchAndThePingsTheServer() throws Exception {
        Batch.User.reset();
        // The stand-in server's title is given an OJD code, as the publisher's titles have.
        Map<String, String> titleCodes = titleCodes();
        titleCodes.put("title-daily", "5942");
        try {
            AppActivity activity = Screens.launch(server);
            String packageName = RuntimeEnvironment.getApplication().getPackageName();
            assertTrue(StandIn.runUntil(() -> server.pings.contains("/mediametrie/" + packageName), 10000));
            assertTrue(StandIn.runUntil(() -> StandIn.status(StandIn.FREE) == KCIssueRelease.Status.DOWNLOADABLE, 20000));

            KCIssue.requestContent(StandIn.issue(StandIn.FREE));
            assertTrue(StandIn.runUntil(() -> tracked("download") != null, 20000));
            assertEquals("The Daily Courier", tracked("download").label);
            assertTrue(tracked("download").data, tracked("download").data.contains("\"issue\":\"n1\""));
            assertEquals("free", Batch.User.getAttributes().get("account_type"));

            assertTrue(StandIn.runUntil(() -> StandIn.status(StandIn.FREE) == KCIssueRelease.Status.AVAILABLE, 20000));
            KCIssue.requestContent(StandIn.issue(StandIn.FREE));
            assertTrue(StandIn.runUntil(() -> tracked("read") != null, 20000));
            assertTrue(tracked("read").data, tracked("read").data.contains("\"issue\":\"n1\""));
            assertTrue(server.pings.toString(), StandIn.runUntil(() -> server.pings.contains("/ojd/5942/20261201"), 10000));

            // The reader the read opened (unless a reader left open by an earlier test refused
            // it) is closed again, as back closes it, so that no reader stays open for later tests.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && PdfReaderActivity.class.getName().equals(started.getComponent().getClassName())) {
                PdfReaderActivity reader = Robolectric.buildActivity(PdfReaderActivity.class, started).setup().get();
                assertTrue(StandIn.runUntil(() -> PdfReader.getActive().isReady(), 10000));
                reader.onBackPressed();
                assertNull(PdfReader.getActive());
            }
        } finally {
            titleCodes.remove("title-daily");
        }
    }

    private static Batch.User.Event tracked(String name) {
        List<Batch.User.Event> events = Batch.User.getEvents();
        for (Batch.User.Event event : events) {
            if (event.name.equals(name)) {
                return event;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> titleCodes() throws ReflectiveOperationException {
        Field field = AppSettings.class.getDeclaredField("titleCodes");
        field.setAccessible(true);
        return (Map<String, String>) field.get(null);
    }
}
