// Stands in for Realm Java (io.realm.Realm, 0.90-1.x API): a handle on the in-memory store of one
// configuration. Every handle of the same configuration name sees the same objects (the model
// instances themselves) from any thread; writes are serialized by the transaction. Like Realm's
// auto-refresh, a handle on a looper thread moves to a commit made elsewhere when its looper
// handles it; its results re-run their queries from then on.
package io.realm;

import android.os.Handler;
import android.os.Looper;

public class Realm {

    final RealmStore store;
    /** The looper of the thread that opened this handle; null on a thread without one. */
    final Handler handler;
    /** The store version this handle's results show. */
    volatile long version;

    private Realm(RealmStore store) {
        this.store = store;
        this.handler = Looper.myLooper() != null ? new Handler(Looper.myLooper()) : null;
        this.version = store.version();
        store.register(this);
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(RealmStore.forPath(configuration.path));
    }

    /** Drops every object stored under the configuration's path. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        RealmStore.forPath(configuration.path).clear();
        return true;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** Also moves this handle to the latest version, as Realm does. */
    public void beginTransaction() {
        store.begin();
        version = store.version();
    }

    public void commitTransaction() {
        store.commit();
        version = Math.max(version, store.version());
    }

    /** Undoes the objects created and deleted since beginTransaction; field changes stay. */
    public void cancelTransaction() {
        store.cancel();
    }

    public boolean isInTransaction() {
        return store.isInTransaction();
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        return store.create(clazz);
    }

    public void delete(Class<? extends RealmModel> clazz) {
        store.deleteAll(clazz);
    }

    public void addChangeListener(RealmChangeListener<Realm> listener) {
        store.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        store.removeListener(this, listener);
    }
}
