/*
 * Starts the app with files and preferences laid out as a former library leaves them, then checks
 * that the core's legacy migration imports them once. A MigrationCounter on the core counts start
 * and completion events. After the first completion the test checks the library issue and its
 * release, the flattened content, the signed-in member and the did_migrate_451v1_app setting. It
 * then restarts the application over the same files and waits for the log line saying no migration
 * is needed, with no start counted. The finally block finishes the screens and clears
 * IssueCatalog's static instance by reflection.
 */
package com.evdarix.lib.mlkc.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.catalog.IssueCatalog;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCSetting;
import com.evdarix.testing.Screens;
import com.evdarix.testing.StandIn;
import com.evdarix.testing.StandInTestBase;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The import of a former (451v1) library at the app's start: its issue list, downloaded content
 * and stored credentials become library issues and a signed-in member, once.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LegacyMigrationOperationTest extends StandInTestBase {

    @Test
    public void importsAFormerLibraryOnce() throws Exception {
        MigrationCounter first = new MigrationCounter();
        try {
            // The application starts the core, which starts the import one second later: the
            // former app's files are in place before then.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Screens.startApplication();
            Context context = RuntimeEnvironment.getApplication();
            // library.data lists one issue, whose mid names the downloaded folder
            // issueissue-daily-1 below.
            write(new File(context.getExternalFilesDir(null), "library.data"), "{\"issues\":[{\"mid\":\"issue-daily-1\","
                    + "\"product_id\":\"com.kiosk.issue.daily1\",\"status\":\"available\",\"progress\":1,\"is_preview\":false,\"format\":\"iosv3\"}]}");
            File issueDir = new File(context.getExternalFilesDir(null), "downloadedIssues/issueissue-daily-1");
            // Two material.xml files: after the import the outer one must hold the content of the
            // one under gen.
            write(new File(issueDir, "book/material.xml"), "<former/>");
            write(new File(issueDir, "book/gen/material.xml"), "<material/>");
            // commit() writes synchronously, so the credentials are stored before the core can
            // read them.
            context.getSharedPreferences("ml451internal", Context.MODE_PRIVATE).edit()
                    .putString("UserCredentials", "{\"standard\":{\"login\":\"reader@example.com\",\"password\":\"open-sesame\"}}").commit();
            // The listener is added before Screens.start, so the start event is counted.
            KioskCore.getInstance().addListener(first);
            Screens.start(server, null);

            // Waits up to 20 s for exactly one completion; the start count must also be exactly
            // one.
            assertTrue(StandIn.runUntil(() -> first.completed == 1, 20000));
            assertEquals(1, first.started);
            // The imported issue must be flagged inLibrary, not merely stored.
            KCIssue issue = KioskCore.getInstance().getRealm().where(KCIssue.class).equalTo("mid", "issue-daily-1")
                    .equalTo("inLibrary", true).findFirst();
            KCIssueRelease release = KCIssue.getDefaultRelease(issue);
            assertEquals(KCIssueRelease.Status.AVAILABLE, KCIssueRelease.getStatus(release));
            // The release's content path is the existing downloaded directory itself.
            assertEquals(issueDir.getPath(), release.getContentPath());
            // The 451v1 layout (content under gen/) is flattened.
            assertEquals("<material/>", new String(Files.readAllBytes(new File(issueDir, "book/material.xml").toPath()), StandardCharsets.UTF_8));
            // The member sign-in gets its own wait, because it may finish after the migration
            // completes.
            assertTrue(StandIn.runUntil(() -> KCMember.getMainAuthenticatedMember() != null
                    && "reader@example.com".equals(KCMember.getMainAuthenticatedMember().getLogin()), 10000));
            assertEquals("true", KCSetting.getSetting("did_migrate_451v1_app"));

            // The next start of the app, with the former library still there, imports nothing.
            Screens.finish();
            Screens.startApplication();
            MigrationCounter second = new MigrationCounter();
            // Clearing the log makes the wait below match only this start's line.
            ShadowLog.clear();
            // Calling onCreate again starts the core a second time; pointHostsAt then redirects
            // its hosts to server.
            RuntimeEnvironment.getApplication().onCreate();
            StandIn.pointHostsAt(server);
            KioskCore.getInstance().addListener(second);
            assertTrue(StandIn.runUntil(() -> ShadowLog.getLogsForTag("LegacyMigrationOperation").stream()
                    .anyMatch(log -> log.msg.equals("No need to migrate from 451v1 based app")), 10000));
            // No start event reached the second counter.
            assertEquals(0, second.started);
        } finally {
            Screens.finish();
            Field catalog = IssueCatalog.class.getDeclaredField("instance");
            catalog.setAccessible(true);
            // Sets the static field to null; static fields need no target object, hence the null
            // target.
            catalog.set(null, null);
        }
    }

    private static void write(File file, String text) throws Exception {
        // Creates the parent folders before writing; the mkdirs result is ignored, since folders
        // that already exist are fine.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Implements Listener so the core's addListener accepts it, and MigrationListener for the
     * migration events; aborts are not counted.
     */
    static final class MigrationCounter implements Listener, MigrationListener {
        /**
         * volatile so the waiting loops see the counts written by the callbacks.
         */
        volatile int started;
        volatile int completed;

        @Override
        public void onMigrationStarted(LegacyMigrationOperation operation) {
            started++;
        }

        @Override
        public void onMigrationAborted(LegacyMigrationOperation operation) {
        }

        @Override
        public void onMigrationCompleted(LegacyMigrationOperation operation) {
            completed++;
        }
    }
}
