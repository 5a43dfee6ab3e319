// Stands in for Realm Java (io.realm.RealmResults, 0.90-1.x API): a live list of query matches.
// It re-runs its query when read after a commit its Realm handle has taken in (at once on the
// committing thread, on another looper thread when that looper handles the commit); its change
// listeners are called after each commit on the looper of the thread that added them.
package io.realm;

import java.util.ArrayList;
import java.util.AbstractList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private final String sortField;
    private final Sort sortOrder;
    private List<E> rows;
    private long rowsVersion;

    RealmResults(RealmQuery<E> query, String sortField, Sort sortOrder) {
        this.query = query;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        if (sortField != null) query.checkSortable(sortField);
    }

    private synchronized List<E> rows() {
        long version = query.realm().version;
        if (rows == null || rowsVersion != version) {
            rowsVersion = version;
            rows = query.select(sortField, sortOrder);
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** Iterates over the matches as they are when iteration starts. */
    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(new ArrayList<>(rows())).iterator();
    }

    public E first() {
        List<E> current = rows();
        if (current.isEmpty()) throw new IndexOutOfBoundsException("The query matched nothing");
        return current.get(0);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return new RealmResults<>(query, fieldName, sortOrder);
    }

    /** Deletes every match from the store (inside a transaction); false when there was none. */
    public synchronized boolean deleteAllFromRealm() {
        List<E> current = rows();
        if (current.isEmpty()) return false;
        for (E row : current) query.realm().store.delete(row);
        current.clear();
        return true;
    }

    /** Deletes the match at location from the store (inside a transaction). */
    public synchronized void deleteFromRealm(int location) {
        query.realm().store.delete(rows().get(location));
        rows.remove(location);
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.realm().store.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        query.realm().store.removeListener(this, listener);
    }

    public void removeChangeListeners() {
        query.realm().store.removeListener(this, null);
    }
}
