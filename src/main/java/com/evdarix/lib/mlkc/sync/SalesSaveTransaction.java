/*
 * Makes the stored sales match the received list in one write transaction, then reports success to
 * the SalesFetchOperation three owner links up. Each entry is upserted by mid with its expiration
 * date, renewal flag, member and term, and stored sales missing from the list are deleted.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCSale;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.lib.mlkc.utilities.backup.DateUtils;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Saves the fetched sales into Realm by synchronizing the collection.
 */
class SalesSaveTransaction implements RealmTask {

    final SalesResponseHandler owner;
    final List sales;

    SalesSaveTransaction(SalesResponseHandler owner, List sales) {
        this.owner = owner;
        this.sales = sales;
    }

    @Override
    public void run(Realm realm) {
        realm.beginTransaction();
        RealmResults<KCSale> sales = realm.where(KCSale.class).findAll();

        List<KCSale> receivedSales = new ArrayList<KCSale>();
        for (Map<String, Object> saleData : (List<Map<String, Object>>) this.sales) {
            String mid = NestedMapAccessor.getNonEmptyString(saleData, "mid");
            // Entries without a non-empty mid are logged and skipped.
            if (mid == null) {
                LogExporter.logError(SalesFetchOperation.TAG, String.format((Locale) null, "%s is not a valid mid.", NestedMapAccessor.getValue(saleData, "mid")));
                continue;
            }

            KCSale sale = realm.where(KCSale.class).equalTo("mid", mid).findFirst();
            if (sale == null) {
                sale = RealmBackupUtils.createWithObjectId(realm, KCSale.class);
                sale.setMid(mid);
            }

            sale.setExpirationDate(DateUtils.parse(NestedMapAccessor.getNonEmptyString(saleData, "expiration_date")));
            sale.setAutomaticRenew(NestedMapAccessor.getBoolean(saleData, "auto_renew"));

            // The member is found by the account mid; when none matches, findFirst returns null
            // and the sale's member is cleared.
            KCMember member = realm.where(KCMember.class).equalTo("mid", NestedMapAccessor.getNonEmptyString(saleData, "account")).findFirst();
            sale.setMember(member);

            Map<String, Object> term = NestedMapAccessor.getMap(saleData, "term");
            // With no term map the sale keeps its current term; otherwise the term is found by mid
            // or created, and its kind, name and description are overwritten.
            if (term != null) {
                KCTerm kcTerm = realm.where(KCTerm.class).equalTo("mid", NestedMapAccessor.getNonEmptyString(term, "mid")).findFirst();
                if (kcTerm == null) {
                    kcTerm = RealmBackupUtils.createWithObjectId(realm, KCTerm.class);
                    kcTerm.setMid(NestedMapAccessor.getNonEmptyString(term, "mid"));
                }

                kcTerm.setKind(NestedMapAccessor.getNonEmptyString(term, "kind"));
                kcTerm.setName(NestedMapAccessor.getNonEmptyString(term, "name"));
                kcTerm.setRawInfo(NestedMapAccessor.getNonEmptyString(term, "description"));

                sale.setTerm(kcTerm);
            }

            receivedSales.add(sale);
        }

        // The loop walks a copy of the query results, so deleting inside it does not change the
        // list being iterated. Stored S1 and S2 with received S1 and S3 leave S1 updated, S3
        // created and S2 deleted; an empty list deletes every sale.
        for (KCSale sale : new ArrayList<>(sales)) {
            if (!receivedSales.contains(sale)) {
                realm.where(KCSale.class).equalTo("mid", sale.getMid()).findAll().deleteAllFromRealm();
            }
        }

        realm.commitTransaction();

        owner.owner.owner.succeed(new SalesSavedEvent());
    }
}
