package com.evdarix.lib.mlkc.utilities.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.lib.mlkc.model.module.KCRealmModule;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.testing.Screens;
import com.evdarix.testing.StandIn;
import com.evdarix.testing.StandInTestBase;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The backup of the started app: a change reaches the backup files, and a database recreated the
 * way CoreController.initialize recreates it (deleted, then restoreBackup on the main worker) gets
 * its rows and relations back from them. The Realm stand-in never asks for a migration, so the
 * test deletes the store itself.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BackupManagerTest extends StandInTestBase {

    @Test
    public void aChangeIsBackedUpAndARecreatedDatabaseIsRestored() throws Exception {
        Screens.launch(server);
        assertTrue(StandIn.runUntil(() -> KioskCore.getInstance().getRealm().where(KCTitle.class).count() == 2, 20000));
        AppController.getIssueActions().authenticate("reader@example.com", "open-sesame");
        assertTrue(StandIn.runUntil(() -> KCMember.getMainAuthenticatedMember() != null, 20000));
        String memberId = KCMember.getMainAuthenticatedMember().getObjectId();
        assertTrue(StandIn.runUntil(() -> contains("members", memberId) && contains("titles", "Garden Monthly")
                && contains("versions", "National edition"), 20000));

        Realm.deleteRealm(new RealmConfiguration.Builder(RuntimeEnvironment.getApplication()).name("mlkc.realm")
                .modules(new KCRealmModule()).build());
        Realm realm = KioskCore.getInstance().getRealm();
        assertEquals(0, realm.where(KCTitle.class).count());
        // initialize restores before anything else ran in the process: no reflection lookup is cached yet.
        Field cache = RealmBackupUtils.class.getDeclaredField("methodCache");
        cache.setAccessible(true);
        cache.set(null, null);
        new BackupManager().restoreBackup();

        assertEquals(2, realm.where(KCTitle.class).count());
        KCMember member = realm.where(KCMember.class).equalTo("objectId", memberId).findFirst();
        assertEquals("reader@example.com", member.getLogin());
        KCVersion version = realm.where(KCVersion.class).equalTo("name", "National edition").findFirst();
        assertNotNull(version);
        assertEquals("The Daily Courier", version.getParentTitle().getName());
    }

    private static boolean contains(String table, String text) {
        String json = FileUtils.readFile(table);
        return json != null && json.contains(text);
    }
}
