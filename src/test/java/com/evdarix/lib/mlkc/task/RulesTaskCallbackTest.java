/*
 * Checks that a Task reports a single outcome even when its execute calls both succeed and fail.
 * TwoOutcomes runs on the background worker and reports its two outcomes in a chosen order. run
 * gives it a callback and a fallback callback, queues it with runSoonOnMain and waits for two
 * recorded calls. It then runs the loops a little longer so that a third, late call would show up.
 * Each recorded string carries whether it ran on the main looper.
 */
package com.evdarix.lib.mlkc.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.testing.StandIn;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Task's outcome rules: one outcome per task, told on the main thread, fallback callback first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RulesTaskCallbackTest {

    /**
     * Appended from the callbacks and read by the test, so a CopyOnWriteArrayList is used.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        StandIn.startCore();
    }

    /** A background task whose execute reports both outcomes, in the order given. */
    static class TwoOutcomes extends Task<TwoOutcomes, String> {
        final boolean successFirst;
        /**
         * Written on the background worker and read on the test thread, hence volatile.
         */
        volatile boolean ranOnBackground;

        TwoOutcomes(boolean successFirst) {
            super(ThreadMode.BACKGROUND);
            this.successFirst = successFirst;
        }

        @Override
        protected void execute() {
            ranOnBackground = KioskCore.getInstance().getBackgroundWorker().isCurrentThread();
            if (successFirst) {
                succeed("done");
                // The second outcome comes after the first has been reported, and the tests expect
                // it to leave no trace.
                failWithCode(7, "too late");
            } else {
                failWithCode(7, "broken");
                succeed("too late");
            }
        }

        @Override
        protected void onFinished() {
        }
    }

    private Callback<TwoOutcomes, String> recorder(final String name) {
        return new Callback<TwoOutcomes, String>() {
            @Override
            public void onFailure(TwoOutcomes task, RequestError failure) {
                calls.add(name + " failure " + failure.code + " " + failure.message + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onSuccess(TwoOutcomes task, String result) {
                calls.add(name + " success " + result + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
    }

    private TwoOutcomes run(boolean successFirst) {
        TwoOutcomes task = new TwoOutcomes(successFirst);
        task.setCallback(recorder("callback"));
        task.setFallbackCallback(recorder("fallback"));
        KioskCore.getInstance().runSoonOnMain(task);
        assertTrue(StandIn.runUntil(() -> calls.size() >= 2, 5000));
        // With a condition that is never true, this just keeps the loops running for 100 ms, so
        // any extra outcome would be recorded before the asserts.
        StandIn.runUntil(() -> false, 100);
        assertTrue(task.ranOnBackground);
        return task;
    }

    @Test
    public void successIsToldOnceOnTheMainThreadAndALaterFailureIsIgnored() {
        TwoOutcomes task = run(true);
        assertEquals(List.of("fallback success done main=true", "callback success done main=true"), calls);
        assertEquals("done", task.getResult());
        assertNull(task.getFailure());
        // Once it has finished, the task is no longer among the tasks Task.findAll returns.
        assertTrue(Task.findAll(TwoOutcomes.class).isEmpty());
    }

    @Test
    public void failureIsToldOnceOnTheMainThreadAndALaterSuccessIsIgnored() {
        TwoOutcomes task = run(false);
        assertEquals(List.of("fallback failure 7 broken main=true", "callback failure 7 broken main=true"), calls);
        assertEquals(7, task.getFailure().code);
        assertNull(task.getResult());
    }
}
