package com.evdarix.lib.mlkc.sync;

import static com.evdarix.lib.mlkc.sync.SyncJobsTest.count;
import static com.evdarix.lib.mlkc.sync.SyncJobsTest.issues;
import static com.evdarix.lib.mlkc.sync.SyncJobsTest.mids;
import static com.evdarix.lib.mlkc.sync.SyncJobsTest.signedInMember;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.CoreController;
import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.lib.mlkc.model.KCRight;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.testing.StandIn;

import example.kiosk.server.KioskServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the sync jobs rest on: layers, rights modes, step errors. */
@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest {
    KioskServer server;
    CoreController core;
    final SyncEvents events = new SyncEvents();

    @Before
    public void setUp() throws Exception {
        server = KioskServer.start();
        core = StandIn.startCore(server);
        core.addListener(events);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aBuildWhileALayerRunsMergesIntoTheNextLayer() {
        core.markSyncRequired();
        RightsRefreshOperation first = core.buildSettingsModel();
        core.markSettingsRequired();
        RightsRefreshOperation second = core.buildSettingsModel();
        core.markIssueRequired();

        assertSame(second, core.buildSettingsModel());
        assertNotSame(first, second);
        assertSame(second, first.getParent());
        assertTrue(second.isRefreshTerms() && second.isRefreshSettings() && !first.isRefreshTerms());
        assertTrue(StandIn.runUntil(() -> events.count("finish") == 2, 3000));
        assertEquals(2, count(KCCategory.class));

        // Both layers done, a later build runs again.
        core.markSettingsRequired();
        core.refresh();
        assertTrue(StandIn.runUntil(() -> events.count("finish") == 3, 3000));
    }

    @Test
    public void rawRightsAreStoredAndCompiledOnTheCatalog() {
        KioskCore.getTaskQueue().setRawRights(true);
        signedInMember("open-sesame");
        core.markSyncRequired();
        core.markAccountAndDeviceIdRequired();
        core.refresh();

        assertTrue(StandIn.runUntil(() -> events.count("finish") == 1, 3000));
        assertEquals(1, count(KCRight.class)); // the sale's term, on title-garden
        assertEquals("[issue-daily-1, issue-garden-11, issue-garden-12]", mids(issues().equalTo("hasRight", true)));
    }

    @Test
    public void aFailedStepEndsTheLayerWithAnErrorAndKeepsItsFlag() {
        signedInMember("an-old-password");
        core.markSyncRequired();
        core.markStatusRequired();
        core.refresh();

        assertTrue(StandIn.runUntil(() -> events.count("error") == 1, 3000));
        assertEquals(2, count(KCTitle.class)); // the catalog step succeeded
        assertFalse(core.syncRequired);
        assertTrue(core.statusRequired); // the member step failed

        core.markSyncRequired();
        core.refresh();
        assertTrue(StandIn.runUntil(() -> events.count("error") == 2, 3000));
    }
}
