package com.evdarix.mlks.catalog.query;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCConsumable;
import com.evdarix.lib.mlkc.model.KCIssue;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;

/**
 * Various helper methods that query the database for {@link KCConsumable}s.
 */
public final class ConsumableQueries {

    /**
     * Counts the unused and unexpired consumables.
     *
     * @return the number of unused and unexpired consumables
     */
    public static int countUnexpiredConsumables() {
        // Grab all unused consumables
        RealmResults<KCConsumable> allConsumables = KioskCore.getInstance().getRealm()
                .where(KCConsumable.class)
                .equalTo("isUsed", false)
                .findAll();
        // Captured once so every consumable is checked against the same instant. after() is
        // strict, so a consumable expiring exactly now counts as expired.
        Date now = new Date();
        int unexpiredCount = 0;
        // Filter them
        for (KCConsumable consumable : allConsumables) {
            // Every unused consumable needs an expiry date, because a null one throws
            // NullPointerException here.
            if (consumable.getExpiresDate().after(now)) {
                unexpiredCount++; // Not expired
            }
        }
        return unexpiredCount;
    }

    /**
     * Lists the unused and unexpired consumables, ordered by expiry date.
     *
     * @return the {@link ArrayList} of {@link KCConsumable}s
     */
    public static ArrayList<KCConsumable> listUnexpiredConsumables(KCIssue issue) {
        // Grab all unused consumables
        RealmResults<KCConsumable> unusedConsumables = KioskCore.getInstance().getRealm()
                .where(KCConsumable.class)
                .equalTo("isUsed", false)
                .findAll();
        unusedConsumables = unusedConsumables.sort("expiresDate"); // Order by date
        // The filter below keeps the order sorted on the line above, so the list stays
        // earliest-expiry first.
        final ArrayList<KCConsumable> unexpiredList = new ArrayList<>();
        // One instant for the whole loop, as in countUnexpiredConsumables.
        Date now = new Date();
        for (KCConsumable consumable : unusedConsumables) {
            // Remove expired ones
            if (consumable.getExpiresDate().after(now)) {
                unexpiredList.add(consumable);
            }
        }
        return unexpiredList;
    }

}
