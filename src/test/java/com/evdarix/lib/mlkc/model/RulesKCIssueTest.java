/*
 * Checks KCIssue.computeStatus on issues, products and releases created in a transaction on the
 * core's main realm. setUp opens that transaction and each test commits it. An issue is owned
 * through its own right, by being a preview, or by being an add-in whose parent has a right.
 * Otherwise it is purchasable only when a stored product with its identifier is VALID. A release's
 * status follows its issue's. The last two tests commit and then wait for a listener: an issue
 * listener on the core, and a live add-in query updated by a commit on the background realm.
 */
package com.evdarix.lib.mlkc.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;
import com.evdarix.testing.StandIn;

import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmResults;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** KCIssue's status rules and its live queries, on the core's main realm. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RulesKCIssueTest {

    /**
     * setUp leaves a write transaction open on this realm, and every test commits it.
     */
    private Realm realm;

    @Before
    public void setUp() {
        realm = StandIn.startCore().getRealm();
        realm.beginTransaction();
    }

    private <E extends RealmModel> E create(Class<E> type) {
        // Gives each object an objectId, which the background-realm test uses to find the parent
        // again.
        return RealmBackupUtils.createWithObjectId(realm, type);
    }

    private KCIssue issue(String mid, String productId) {
        KCIssue issue = create(KCIssue.class);
        issue.setMid(mid);
        issue.setProductIdentifier(productId);
        return issue;
    }

    private void product(String productId, KCProduct.Status status) {
        KCProduct product = create(KCProduct.class);
        product.setProductIdentifier(productId);
        KCProduct.setStatus(product, status);
    }

    private static KCIssue.Status computed(KCIssue issue) {
        // computeStatus stores the status on the issue, and getStatus reads it back.
        KCIssue.computeStatus(issue);
        return KCIssue.getStatus(issue);
    }

    @Test
    public void anIssueIsOwnedByItsRightByBeingAPreviewOrByItsAddInParentsRight() {
        KCIssue withRight = issue("right", null);
        withRight.setHasRight(true);
        KCIssue preview = issue("preview", null);
        preview.setIsPreview(true);
        KCIssue addIn = issue("add-in", null);
        addIn.setIsAddIn(true);
        // addIn is owned only through its parent withRight, which has the right.
        addIn.setAddInParentIssue(withRight);
        KCIssue plain = issue("plain", null);
        KCIssue addInOfPlain = issue("add-in-of-plain", null);
        // Its parent plain has no right and it is not flagged as an add-in, so it stays NONE.
        addInOfPlain.setAddInParentIssue(plain);

        assertEquals(KCIssue.Status.OWNED, computed(withRight));
        assertEquals(KCIssue.Status.OWNED, computed(preview));
        assertEquals(KCIssue.Status.OWNED, computed(addIn));
        assertEquals(KCIssue.Status.NONE, computed(plain));
        assertEquals(KCIssue.Status.NONE, computed(addInOfPlain));
        realm.commitTransaction();
    }

    @Test
    public void anIssueIsPurchasableOnlyWhileItsProductIsValid() {
        product("valid", KCProduct.Status.VALID);
        product("invalid", KCProduct.Status.INVALID);
        product("pending", KCProduct.Status.PENDING);

        assertEquals(KCIssue.Status.PURCHASABLE, computed(issue("a", "valid")));
        assertEquals(KCIssue.Status.NONE, computed(issue("b", "invalid")));
        assertEquals(KCIssue.Status.NONE, computed(issue("c", "pending")));
        // A product identifier with no stored product and a null identifier both give NONE.
        assertEquals(KCIssue.Status.NONE, computed(issue("d", "not-stored")));
        assertEquals(KCIssue.Status.NONE, computed(issue("e", null)));
        realm.commitTransaction();
    }

    @Test
    public void releasesAreDownloadableWhileTheIssueIsOwnedAndNotOnceItLosesItsRight() {
        product("valid", KCProduct.Status.VALID);
        KCIssue issue = issue("issue", "valid");
        KCIssueRelease release = create(KCIssueRelease.class);
        release.setParentIssue(issue);
        // The release reaches its issue through parentIssue; its format is set as it stands.
        release.setFormat("iosv3");

        issue.setHasRight(true);
        assertEquals(KCIssue.Status.OWNED, computed(issue));
        // Read right after the issue is recomputed: DOWNLOADABLE while the issue is owned, and
        // NONE once it is only purchasable.
        assertEquals(KCIssueRelease.Status.DOWNLOADABLE, KCIssueRelease.getStatus(release));

        issue.setHasRight(false);
        assertEquals(KCIssue.Status.PURCHASABLE, computed(issue));
        assertEquals(KCIssueRelease.Status.NONE, KCIssueRelease.getStatus(release));
        realm.commitTransaction();
    }

    @Test
    public void aCommittedStatusChangeReachesTheIssueListeners() {
        final List<String> heard = new CopyOnWriteArrayList<>();
        // The cast selects the KCIssue.ContextListener form of addListener. The assertion below
        // expects the status to print as "owned".
        KioskCore.getInstance().addListener((KCIssue.ContextListener) (issue, status) -> heard.add(issue.getMid() + " " + status));
        KCIssue issue = issue("issue", null);
        issue.setHasRight(true);
        KCIssue.computeStatus(issue);
        realm.commitTransaction();

        // The listener is expected only after the commit. The size check then shows exactly one
        // notification for the change.
        assertTrue(StandIn.runUntil(() -> heard.contains("issue owned"), 2000));
        assertEquals(1, heard.size());
    }

    @Test
    public void anIssuesAddInListSeesAnAddInCommittedOnTheBackgroundRealm() {
        final String parentId = issue("parent", null).getObjectId();
        realm.commitTransaction();
        // Queried again after the commit to get a managed parent from the main realm.
        KCIssue parent = realm.where(KCIssue.class).equalTo("objectId", parentId).findFirst();
        final RealmResults<KCIssue> addIns = KCIssue.getAddIns(parent);
        final List<Integer> changes = new CopyOnWriteArrayList<>();
        // Records the result size at each change notification of the live add-in list.
        addIns.addChangeListener(results -> changes.add(results.size()));
        assertEquals(0, addIns.size());

        // The commit happens on the background realm, so the main-realm results change only once
        // they see it; hence the wait below.
        KioskCore.getInstance().runOnBackgroundRealm(background -> {
            background.beginTransaction();
            KCIssue addIn = RealmBackupUtils.createWithObjectId(background, KCIssue.class);
            addIn.setMid("add-in");
            // The parent is looked up again on the background realm, because Realm objects belong
            // to the realm instance that loaded them.
            addIn.setAddInParentIssue(background.where(KCIssue.class).equalTo("objectId", parentId).findFirst());
            background.commitTransaction();
        });

        assertTrue(StandIn.runUntil(() -> changes.contains(1), 2000));
        assertEquals("add-in", addIns.get(0).getMid());
    }
}
