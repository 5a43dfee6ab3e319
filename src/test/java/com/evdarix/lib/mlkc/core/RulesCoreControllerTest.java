/*
 * Checks CoreController's pending state and buildRefresh on a core started against the test
 * server. hasPendingChanges depends on which requirement is on, account or device id, together
 * with the raw-rights flag. A status mark alone leaves nothing pending and nothing to build. A
 * refresh built while an earlier one is queued becomes that one's parent and runs after it, and
 * further marks fold into the same parent. A listener records the order of starts and ends.
 */
package com.evdarix.lib.mlkc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evdarix.lib.mlkc.sync.RightsRefreshOperation;
import com.evdarix.lib.mlkc.sync.SyncStepListener;
import com.evdarix.testing.StandIn;
import com.evdarix.testing.StandInTestBase;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** What the core counts as pending, and how buildRefresh layers the refreshes. */
@Config(application = Application.class)
public class RulesCoreControllerTest extends StandInTestBase {

    private CoreController core;

    @Before
    public void setUp() {
        core = StandIn.startCore(server);
    }

    /**
     * Counts how many of the operation's eight refresh flags are set, so 1 means a single kind of
     * refresh was asked for.
     */
    private static int flags(RightsRefreshOperation layer) {
        int count = 0;
        for (boolean flag : new boolean[] {layer.isRefreshRights(), layer.isRefreshTerms(), layer.isRefreshIssues(), layer.isRefreshProducts(),
                layer.isRefreshMembers(), layer.isRefreshSettings(), layer.isRefreshCache(), layer.isRefreshAll()}) {
            if (flag) count++;
        }
        return count;
    }

    @Test
    public void theRightsModeDecidesWhetherTheAccountOrTheDeviceIdIsPending() {
        assertFalse(core.hasPendingChanges());
        core.markStatusRequired();
        assertFalse(core.hasPendingChanges());
        // With only the status marked, buildRefresh has nothing to build and returns null.
        assertNull(core.buildRefresh());

        core.setAccountRequired(true);
        assertFalse(core.hasPendingChanges());
        core.getTaskQueue().setRawRights(true);
        // With the account required, raw rights set to true counts as pending.
        assertTrue(core.hasPendingChanges());

        core.setAccountRequired(false);
        core.setDeviceIdRequired(true);
        assertFalse(core.hasPendingChanges());
        core.getTaskQueue().setRawRights(false);
        // With the device id required instead, raw rights set to false is what counts as pending.
        assertTrue(core.hasPendingChanges());
    }

    @Test
    public void aRefreshAskedWhileOneIsQueuedBecomesItsNextLayerAndRunsAfterIt() {
        final List<RightsRefreshOperation> started = new CopyOnWriteArrayList<>();
        final List<RightsRefreshOperation> ended = new CopyOnWriteArrayList<>();
        core.addListener(new SyncStepListener() {
            @Override
            public void onSyncStart(RightsRefreshOperation sync) {
                started.add(sync);
            }

            @Override
            public void onSyncFinish(RightsRefreshOperation sync) {
                ended.add(sync);
            }

            // Errors also count as ended, so the wait below still ends if a sync fails.
            @Override
            public void onSyncError(RightsRefreshOperation sync) {
                ended.add(sync);
            }
        });

        core.markSyncRequired();
        // first carries just one flag, from markSyncRequired.
        RightsRefreshOperation first = core.buildRefresh();
        core.markIssueRequired();
        // Built while first is still queued, this gives a new operation, which becomes first's
        // parent.
        RightsRefreshOperation next = core.buildRefresh();
        core.markSettingsRequired();
        // A third build while next is waiting returns next itself, so next ends with three flags
        // set.
        RightsRefreshOperation merged = core.buildRefresh();

        assertNotSame(first, next);
        assertSame(next, first.getParent());
        assertSame(next, merged);
        assertEquals(1, flags(first));
        assertEquals(3, flags(next));

        // Two end events, one for each layer, must arrive within 10 s, in the same order as their
        // starts.
        assertTrue(StandIn.runUntil(() -> ended.size() == 2, 10000));
        assertEquals(Arrays.asList(first, next), started);
        assertEquals(Arrays.asList(first, next), ended);

        // Both layers done, a later build runs again.
        core.markSettingsRequired();
        // With no layer queued, refresh runs a new operation, which gives a third end event.
        core.refresh();
        assertTrue(StandIn.runUntil(() -> ended.size() == 3, 10000));
    }
}
