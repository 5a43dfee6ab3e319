/*
 * Writes the fetched terms in one database transaction. Each payload entry with a non-empty mid
 * updates or creates the matching KCTerm in payload order, and any term that was available but is
 * absent from the payload is marked unavailable. Product identifiers collected along the way go
 * into the operation's mids set, which starts a price fetch before the commit when it is
 * non-empty; the operation succeeds after the commit.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCTerm;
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

class TermsSaveTransaction implements RealmTask {

    final TermsResponseHandler handler;
    final List terms;

    TermsSaveTransaction(TermsResponseHandler tc, List payload) {
        handler = tc;
        terms = payload;
    }

    public void run(Realm r) {
        r.beginTransaction();
        // Snapshot of the terms available before this sync, used later to find the ones the server
        // no longer returns.
        RealmResults<KCTerm> rs1 = r.where(KCTerm.class).equalTo("isAvailable", true).findAll();
        Map<String, KCTerm> ts = new HashMap<>();
        for (KCTerm t : new ArrayList<>(rs1)) {
            ts.put(t.getMid(), t);
        }
        Set<String> alls = new HashSet<>();
        // Counts only entries with a valid mid, so for entries [a, invalid, b], a gets position 0
        // and b position 1.
        int count = 0;
        for (Object val : terms) {
            Map<String, Object> obj = (Map<String, Object>)val;
            String mid = NestedMapAccessor.getNonEmptyString(obj, "mid");
            if (mid == null) {
                LogExporter.logError(TermsSyncOperation.TAG, NestedMapAccessor.getValue(obj, "mid")+" is not a valid mid");
                continue;
            }
            KCTerm term = r.where(KCTerm.class).equalTo("mid", mid).findFirst();
            if (term == null) {
                term = RealmBackupUtils.createWithObjectId(r, KCTerm.class);
                term.setMid(mid);
            }
            term.setPosition(count++);
            term.setIsAvailable(true);
            term.setName(NestedMapAccessor.getNonEmptyString(obj, "name"));
            term.setRawInfo(NestedMapAccessor.getNonEmptyString(obj, "description"));
            term.setKind(NestedMapAccessor.getNonEmptyString(obj, "kind"));
            Map<String, Object> scope = NestedMapAccessor.getMap(obj, "scope");
            KCTerm.setScopeTitle(term, NestedMapAccessor.getListObject(scope, "title"));
            KCTerm.setScopeVersion(term, NestedMapAccessor.getListObject(scope, "version"));
            KCTerm.setScopeIssue(term, NestedMapAccessor.getListObject(scope, "issue"));
            // Only the first product id is kept; an empty list leaves the stored identifier
            // unchanged.
            if (obj.containsKey("product_ids")) {
                if (NestedMapAccessor.getListObject(obj, "product_ids").size() > 0) term.setProductIdentifier((String)NestedMapAccessor.getListObject(obj, "product_ids").get(0));
            }
            TermsSyncOperation task = handler.callback.operation;
            // An identifier stored by an earlier sync is collected as well when this entry has no
            // product_ids.
            if (term.getProductIdentifier() != null) task.mids.add(term.getProductIdentifier());
            alls.add(term.getMid());
        }
        // Terms no longer returned by the server are marked unavailable
        for (KCTerm t : new ArrayList<>(rs1)) {
            if (!alls.contains(t.getMid())) {
                t.setIsAvailable(false);
            }
        }

        // The price fetch is queued before the commit and receives a copy of the set.
        if (handler.callback.operation.mids.size() > 0) handler.callback.operation.allocateId();

        r.commitTransaction();

        handler.callback.operation.succeed(new TermsSyncResult());
    }

}
