/*
 * Builds a fixed set of five issues under two titles and checks which ones
 * KCRight.applyFiltersOnIssueQuery keeps. The helper granted puts each right's filters in its own
 * group and joins the groups with or inside an outer group, so several rights grant the union of
 * what each grants alone. Tests cover title and version mids, number and date ranges with
 * inclusive ends, an exact issue, and an empty right that keeps everything.
 */
package com.evdarix.lib.mlkc.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;
import com.evdarix.testing.StandIn;

import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** KCRight's filters on an issue query, grouped as the rights compiler groups them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RulesKCRightTest {

    private Realm realm;

    @Before
    public void setUp() {
        realm = StandIn.startCore().getRealm();
        realm.beginTransaction();
        KCVersion daily = version("title-daily", "version-daily");
        KCVersion garden = version("title-garden", "version-garden");
        // Daily issues fall on the first of months 1 to 3, and garden issues on the fifteenth of
        // months 1 and 2.
        issue(daily, "daily-1", 1, day(1, 1));
        issue(daily, "daily-2", 2, day(2, 1));
        issue(daily, "daily-3", 3, day(3, 1));
        issue(garden, "garden-1", 1, day(1, 15));
        issue(garden, "garden-2", 2, day(2, 15));
        // Committed so that the queries in the tests see these five issues.
        realm.commitTransaction();
    }

    private static Date day(int month, int day) {
        // Calendar months are zero-based, hence month - 1; each time is midnight local time.
        return new GregorianCalendar(2026, month - 1, day).getTime();
    }

    private KCVersion version(String titleMid, String versionMid) {
        KCTitle title = RealmBackupUtils.createWithObjectId(realm, KCTitle.class);
        title.setMid(titleMid);
        KCVersion version = RealmBackupUtils.createWithObjectId(realm, KCVersion.class);
        version.setMid(versionMid);
        version.setParentTitle(title);
        return version;
    }

    private void issue(KCVersion version, String mid, int number, Date date) {
        KCIssue issue = RealmBackupUtils.createWithObjectId(realm, KCIssue.class);
        issue.setParentVersion(version);
        issue.setMid(mid);
        issue.setNumber(number);
        issue.setDate(date);
    }

    /** The issues the rights grant: each right's filters in a group, the groups ORed. */
    private Set<String> granted(KCRight... rights) {
        // The outer group opened here is closed just before findAll.
        RealmQuery<KCIssue> query = realm.where(KCIssue.class).beginGroup();
        for (int i = 0; i < rights.length; i++) {
            query.beginGroup();
            // The returned query is the one to keep building on, so it replaces query.
            query = KCRight.applyFiltersOnIssueQuery(rights[i], query);
            query.endGroup();
            // or goes only between groups, never after the last one.
            if (i < rights.length - 1) {
                query.or();
            }
        }
        Set<String> mids = new TreeSet<>();
        // A TreeSet gives sorted mids without duplicates, which compare directly with Set.of.
        for (KCIssue issue : query.endGroup().findAll()) {
            mids.add(issue.getMid());
        }
        return mids;
    }

    @Test
    public void eachRightNarrowsTheIssuesAndRightsAddUp() {
        KCRight fromNumber2OfTheTitle = new KCRight();
        fromNumber2OfTheTitle.setTitleMid("title-daily");
        fromNumber2OfTheTitle.setIssueNumberStart(2);
        KCRight ofTheVersionUntilJanuary = new KCRight();
        ofTheVersionUntilJanuary.setVersionMid("version-garden");
        ofTheVersionUntilJanuary.setIssueDateEnd(day(1, 31));
        KCRight february = new KCRight();
        february.setIssueDateStart(day(2, 1));
        february.setIssueDateEnd(day(2, 15));
        KCRight number1 = new KCRight();
        number1.setIssueNumberEnd(1);
        KCRight oneIssue = new KCRight();
        oneIssue.setIssueMid("daily-3");
        oneIssue.setIssueNumber(3);

        // The title filter with a start number of 2 drops daily-1.
        assertEquals(Set.of("daily-2", "daily-3"), granted(fromNumber2OfTheTitle));
        // garden-1 on January 15 is within the version's January 31 end, and garden-2 is not.
        assertEquals(Set.of("daily-2", "daily-3", "garden-1"), granted(fromNumber2OfTheTitle, ofTheVersionUntilJanuary));
        // Both ends are inclusive: daily-2 falls on February 1 and garden-2 on February 15.
        assertEquals(Set.of("daily-2", "garden-2"), granted(february));
        assertEquals(Set.of("daily-1", "garden-1"), granted(number1));
        assertEquals(Set.of("daily-3"), granted(oneIssue));
        // A right with no filters keeps all five issues.
        assertEquals(5, granted(new KCRight()).size());
    }
}
