package com.evdarix.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.CoreController;
import com.evdarix.lib.mlkc.core.Settings;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.utilities.backup.LooperHandler;

import example.kiosk.server.KioskServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: the stand-in kiosk server, the core's settings pointed at it, a loop that runs
 * the main looper while background workers and the server do their part, and the stored issues.
 */
public final class StandIn {
    /** An issue of the server's data that is free, so owned without a member. */
    public static final String FREE = "issue-daily-1";
    private static final String[] HOSTS = {"api", "content", "title_covers", "issue_covers", "audience"};

    private StandIn() {
    }

    /** Points every host setting at the server and gives the core the point of sale and credentials it expects. */
    public static void pointAt(KioskServer server) {
        pointHostsAt(server);
        Settings settings = KioskCore.getTaskQueue();
        settings.setPointOfSaleMid((String) server.get("point_of_sale"));
        settings.getCredentials().businessMid = (String) server.get("business");
        settings.getCredentials().basicAuth = (String) server.get("basic_auth");
        settings.setUserDatabaseMid((String) server.get("user_database"));
    }

    /** Points every host setting at the server; the app's own point of sale and credentials stay. */
    public static void pointHostsAt(KioskServer server) {
        for (String host : HOSTS) {
            KioskCore.getTaskQueue().setHostUrl(host, server.getUrl());
        }
    }

    /** A fresh core on the Robolectric application (the core is a process-wide singleton), pointed at the server. */
    public static CoreController startCore(KioskServer server) {
        startCore();
        pointAt(server);
        return KioskCore.getInstance();
    }

    /** A fresh core on the Robolectric application, with no server. */
    public static CoreController startCore() {
        resetCore();
        KioskCore.initialize(RuntimeEnvironment.getApplication(), () -> null);
        return KioskCore.getInstance();
    }

    /**
     * Forgets the core of an earlier test, so that the next initialize builds a new one. Its
     * worker threads end first (work still queued there is dropped), so none of it runs
     * against the next core.
     */
    public static void resetCore() {
        try {
            Field instance = KioskCore.class.getDeclaredField("instance");
            instance.setAccessible(true);
            CoreController old = (CoreController) instance.get(null);
            if (old != null) {
                for (LooperHandler worker : new LooperHandler[] {old.getBackgroundWorker(), old.getLongRunningWorker()}) {
                    Looper looper = worker.getHandler().getLooper();
                    looper.quit();
                    looper.getThread().join(5000);
                }
            }
            instance.set(null, null);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (and the clock) until the condition holds; false when it still does not after the timeout. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // Advancing the clock also lets delayed posts run (Task.start posts with 1 ms), on
            // the main looper here and on the background workers, which read the same clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The stored issue of this mid, or null. */
    public static KCIssue issue(String mid) {
        return KioskCore.getInstance().getRealm().where(KCIssue.class).equalTo("mid", mid).findFirst();
    }

    /** The status of the issue's default release, or null while there is none. */
    public static KCIssueRelease.Status status(String mid) {
        KCIssueRelease release = release(mid);
        return release == null ? null : KCIssueRelease.getStatus(release);
    }

    public static KCIssueRelease release(String mid) {
        KCIssue issue = issue(mid);
        return issue == null ? null : KCIssue.getDefaultRelease(issue);
    }
}
