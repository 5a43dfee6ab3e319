/*
 * Application that copies the signed-in member's account state into the Batch user profile and
 * registers a listener that keeps it current. updateBatchAccount sets the identifier, an account
 * type, a credit count and tags for auto-downloaded titles. ensureAccountUpdated runs it at most
 * once through the initialized flag, while login and logout events call it directly.
 * formatIssueKey builds the issue label sent with tracking events.
 */
package com.evdarix.app;

import com.batch.android.Batch.User;
import com.batch.android.BatchUserDataEditor;
import com.evdarix.app.application.MainApplication;
import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCSale;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.catalog.query.CatalogLookup;
import com.evdarix.mlks.catalog.query.ConsumableQueries;

import java.util.List;
import java.util.Locale;

public final class AppApplication extends MainApplication {

    /**
     * Only ensureAccountUpdated sets this flag, so a direct call to updateBatchAccount still
     * leaves one more update for the first download or read event.
     */
    private boolean initialized = false;

    /**
     * Formats a key to identify an issue by prefixing an "n" to the issue number if relevant,
     * or formatting its date otherwise
     * @param issue the issue to identify
     * @return the identification key for this issue
     */
    final String formatIssueKey(KCIssue issue) {
        String issueKey;
        // A null or 0 number means a dated issue, and each part is zero-padded, so month 3 becomes
        // "03" and the year takes four digits. Otherwise number 12 gives "n12". The null Locale
        // passed to String.format means the digits are not localized.
        if (issue.getNumber() == null || issue.getNumber() == 0) {
            Integer year = issue.getYear();
            Integer month = issue.getMonth();
            Integer day = issue.getDay();
            issueKey = String.format((Locale) null, "%04d-%02d-%02d", year, month, day);
        } else {
            issueKey = "n" + issue.getNumber().toString();
        }
        return issueKey;
    }

    /**
     * Calls {@link AppApplication#updateBatchAccount()} only once
     */
    final void ensureAccountUpdated() {
        if (!this.initialized) {
            this.updateBatchAccount();
            this.initialized = true;
        }
    }

    /**
     * Tag Batch user account with a session and subscription reference
     */
    final void updateBatchAccount() {
        // oid becomes true only for the two auto-renewing terms, and it decides whether
        // remaining_credit is set or removed.
        Boolean oid = false;
        String sub = "free";

        KCMember member = KCMember.getMainAuthenticatedMember();
        BatchUserDataEditor editor = User.editor();

        if (member != null) {
            editor.setIdentifier(member.getMid());

            // Sales are read in query order and the loop stops at the first match, so when several
            // sales match, the first one found sets the account type. Premium matches without
            // automatic renewal and leaves oid false.
            for (KCSale sale : KioskCore.getInstance().getRealm()
                    .where(KCSale.class)
                    .equalTo("member.objectId", member.getObjectId())
                    .findAll()) {
                if (sale.getTerm().getMid().equals("18e79a03-e3e7-494b-a88b-952a90e653d9")
                        && sale.getAutomaticRenew()) {
                    sub = "acces";
                    oid = true;
                    break;
                } else if (sale.getTerm().getMid().equals("213945b2-0bee-497e-ba29-d18e178f4038")
                        && sale.getAutomaticRenew()) {
                    sub = "essentiel";
                    oid = true;
                    break;
                } else if (sale.getTerm().getMid().equals("dda22801-7c73-4967-8045-e167439c690a")) {
                    sub = "premium";
                    break;
                }
            }
        } else {
            // Without a member, the identifier is cleared and account_type stays "free".
            editor.setIdentifier(null);
        }
        editor.setAttribute("account_type", sub);
        if (oid) {
            editor.setAttribute("remaining_credit", ConsumableQueries.countUnexpiredConsumables());
        } else {
            editor.removeAttribute("remaining_credit");
        }

        // This loop only adds tags; AppEventListener removes a title's tag when auto-download is
        // switched off.
        List<KCTitle> autoDownloadedTitles = CatalogLookup.getAutoDownloadTitles();
        for (KCTitle title : autoDownloadedTitles) {
            String name = title.getName();
            editor.addTag("autodownloaded_mags", name);
        }

        // Nothing reaches Batch until save, so all the attribute and tag changes above are sent
        // together.
        editor.save();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The listener is registered once per application process and calls back into this
        // instance.
        AppController.getInstance().addListener(new AppEventListener(this));
    }
}
