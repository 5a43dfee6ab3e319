/*
 * Writes the retrieved consumables into Realm inside one write transaction. Each item is upserted
 * by mid, given its scope, position and expiry, and linked to a sale and term that are found or
 * created by mid. Consumables that were unused before this run and are not in the reply are then
 * marked used. After the commit, the sync task reached through callback.owner.owner succeeds with
 * a ConsumablesChangedEvent.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCConsumable;
import com.evdarix.lib.mlkc.model.KCSale;
import com.evdarix.lib.mlkc.model.KCTerm;
import com.evdarix.lib.mlkc.utilities.backup.DateUtils;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.realm.Realm;
import io.realm.RealmResults;

class ConsumableSaveTransaction implements RealmTask {

    final ConsumableRetrieveCallback callback;
    final List items;

    ConsumableSaveTransaction(ConsumableRetrieveCallback callback, List items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void run(Realm daatbase) {
        daatbase.beginTransaction();
        // This query is taken before any upsert and captures the consumables that were unused at
        // the start.
        RealmResults<KCConsumable> remotes = daatbase.where(KCConsumable.class).equalTo("isUsed", false).findAll();
        Map<String, KCConsumable> old = new HashMap<>();
        for (KCConsumable consumable : new ArrayList<KCConsumable>(remotes)) {
            old.put(consumable.getMid(), consumable);
        }
        Set<String> modified = new HashSet<>();
        // Only items that pass the mid check consume a position: for items [valid, bad mid,
        // valid], the positions are 0 and 1.
        int position = 0;
        for (Map<String, Object> item : (List<Map<String, Object>>) items) {
            String mid = NestedMapAccessor.getNonEmptyString(item, "mid");
            if (mid == null) {
                LogExporter.logError(ConsumablesSyncTask.TAG, NestedMapAccessor.getValue(item, "mid") + " is not a valid mid");
                continue;
            }
            // The lookup covers used consumables too, so an item marked used earlier is reused
            // here and set back to unused below.
            KCConsumable object = daatbase.where(KCConsumable.class).equalTo("mid", mid).findFirst();
            if (object == null) {
                object = RealmBackupUtils.createWithObjectId(daatbase, KCConsumable.class);
                object.setMid(mid);
            }
            // Without a "scope" map, a reused object keeps its previous scope fields.
            Map<String, Object> scopeData = NestedMapAccessor.getMap(item, "scope");
            if (scopeData != null) {
                KCConsumable.setScopeTitle(object, NestedMapAccessor.getMap(scopeData, "title"));
                KCConsumable.setScopePeriodicity(object, NestedMapAccessor.getMap(scopeData, "periodicity"));
                KCConsumable.setScopeVersion(object, NestedMapAccessor.getMap(scopeData, "version"));
                KCConsumable.setScopeIssue(object, NestedMapAccessor.getMap(scopeData, "issue"));
                KCConsumable.setScopeYear(object, NestedMapAccessor.getMap(scopeData, "year"));
                KCConsumable.setScopeMonth(object, NestedMapAccessor.getMap(scopeData, "month"));
                KCConsumable.setScopeDay(object, NestedMapAccessor.getMap(scopeData, "day"));
                KCConsumable.setScopeNumber(object, NestedMapAccessor.getMap(scopeData, "number"));
            }
            object.setUsed(false);
            object.setPosition(position++);
            // Expiry is overwritten on every sync from "expires_at".
            object.setExpiresDate(DateUtils.parse(NestedMapAccessor.getNonEmptyString(item, "expires_at")));
            Map<String, Object> saleData = NestedMapAccessor.getNonEmptyMap(item, "sale");
            if (saleData != null) {
                String saleMid = NestedMapAccessor.getNonEmptyString(saleData, "mid");
                if (saleMid == null) {
                    LogExporter.logError(ConsumablesSyncTask.TAG, NestedMapAccessor.getValue(saleData, "mid") + " is not a valid mid");
                    // Skipping here also skips modified.add, so a consumable that was unused
                    // before this run is marked used by the final loop, even though its fields
                    // were already updated.
                    continue;
                }
                KCSale sale = daatbase.where(KCSale.class).equalTo("mid", saleMid).findFirst();
                if (sale == null) {
                    sale = RealmBackupUtils.createWithObjectId(daatbase, KCSale.class);
                    sale.setMid(saleMid);
                }
                object.setSale(sale);
                Map<String, Object> payInfo = NestedMapAccessor.getNonEmptyMap(saleData, "term");
                if (payInfo != null) {
                    String infoMid = NestedMapAccessor.getNonEmptyString(payInfo, "mid");
                    if (infoMid == null) {
                        LogExporter.logError(ConsumablesSyncTask.TAG, NestedMapAccessor.getValue(payInfo, "mid") + " is not a valid mid");
                        continue;
                    }
                    KCTerm info = daatbase.where(KCTerm.class).equalTo("mid", infoMid).findFirst();
                    if (info == null) {
                        info = RealmBackupUtils.createWithObjectId(daatbase, KCTerm.class);
                        info.setMid(infoMid);
                    }
                    // The same term object is linked to both the sale and the consumable.
                    sale.setTerm(info);
                    object.setTerm(info);
                }
            }
            modified.add(object.getMid());
        }
        // The loop walks an ArrayList copy, so setUsed(true) changing which objects match the
        // isUsed query does not disturb it. An empty reply marks every previously unused
        // consumable as used.
        for (KCConsumable object : new ArrayList<KCConsumable>(remotes)) {
            if (!modified.contains(object.getMid())) {
                object.setUsed(true);
            }
        }
        daatbase.commitTransaction();

        // The event is raised only after the commit, so listeners see the saved data.
        callback.owner.owner.succeed(new ConsumablesChangedEvent());
    }

}
