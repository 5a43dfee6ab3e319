// Stands in for Realm Java: the in-memory object store behind one configuration path (no such class
// in Realm; it holds what Realm keeps in its database file). Shared by all threads: reads and
// structural changes lock the store briefly, and a write lock is held from beginTransaction to
// commit/cancel, so writes are serialized. Other threads' queries see the store as of the last
// commit: objects created or deleted in an open transaction, and field values it changed, count
// for them only once it commits (objects are shared, so a field read directly shows the change).
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Predicate;

final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();

    static synchronized RealmStore forPath(String path) {
        return STORES.computeIfAbsent(path, p -> new RealmStore());
    }

    /** Rows by their exact model class, in insertion order. */
    private final Map<Class<?>, List<Object>> tables = new HashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    /** Rows the open transaction created, and rows it deleted; other threads see neither change yet. */
    private final Set<Object> created = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<Object> deleted = Collections.newSetFromMap(new IdentityHashMap<>());
    /** While a transaction is open: each row's field values as of the last commit. */
    private volatile Map<Object, Map<Field, Object>> committed;
    private final List<Registration> listeners = new CopyOnWriteArrayList<>();
    private final List<Realm> realms = new CopyOnWriteArrayList<>();
    /** Counts commits; live results re-run their query when it moves. */
    private volatile long version;

    long version() {
        return version;
    }

    // TRANSACTIONS --------------------------------------------------------------------------------

    boolean isInTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void begin() {
        if (isInTransaction()) throw new IllegalStateException("This thread already has a transaction open");
        writeLock.lock();
        committed = snapshot();
    }

    void register(Realm realm) {
        realms.add(realm);
    }

    void commit() {
        checkInTransaction();
        synchronized (this) {
            for (Object row : deleted) removeRow(row);
            created.clear();
            deleted.clear();
            committed = null;
            version++;
        }
        writeLock.unlock();
        publishCommit();
    }

    void cancel() {
        checkInTransaction();
        synchronized (this) {
            for (Object row : created) removeRow(row);
            created.clear();
            deleted.clear();
            committed = null;
        }
        writeLock.unlock();
    }

    private void checkInTransaction() {
        if (!isInTransaction()) throw new IllegalStateException("This thread has no transaction open");
    }

    // ROWS ----------------------------------------------------------------------------------------

    /** The model's no-arg constructor, then an empty RealmList in every list field left null. */
    <E> E create(Class<E> clazz) {
        checkInTransaction();
        E object;
        try {
            Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || !RealmList.class.isAssignableFrom(field.getType())) continue;
                    field.setAccessible(true);
                    if (field.get(object) == null) field.set(object, new RealmList<>());
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + clazz.getName(), e);
        }
        final Object row = object;
        synchronized (this) {
            table(clazz).add(row);
            created.add(row);
        }
        return object;
    }

    void delete(Object row) {
        checkInTransaction();
        synchronized (this) {
            if (created.remove(row)) removeRow(row);
            else if (table(row.getClass()).stream().anyMatch(r -> r == row)) deleted.add(row);
        }
    }

    void deleteAll(Class<?> clazz) {
        checkInTransaction();
        for (Object row : select(clazz, r -> true)) delete(row);
    }

    /** Empties the store (Realm.deleteRealm). */
    void clear() {
        synchronized (this) {
            tables.clear();
            version++;
        }
        publishCommit();
    }

    /** The rows of clazz that match, as the calling thread sees them (its own open transaction's changes, or none). */
    synchronized <E> List<E> select(Class<E> clazz, Predicate<Object> condition) {
        boolean writer = isInTransaction();
        List<E> rows = new ArrayList<>();
        for (Object row : table(clazz)) {
            if (writer ? deleted.contains(row) : created.contains(row)) continue;
            if (condition.test(row)) rows.add(clazz.cast(row));
        }
        return rows;
    }

    /** The value of field in row as the calling thread sees it: as of the last commit while another thread writes. */
    Object read(Object row, Field field) throws IllegalAccessException {
        Map<Object, Map<Field, Object>> snapshot = committed;
        Map<Field, Object> values = snapshot == null || isInTransaction() ? null : snapshot.get(row);
        return values != null ? values.get(field) : field.get(row);
    }

    /** Every row's field values, with a copy of each list. */
    @SuppressWarnings("unchecked")
    private synchronized Map<Object, Map<Field, Object>> snapshot() {
        Map<Object, Map<Field, Object>> snapshot = new IdentityHashMap<>();
        try {
            for (List<Object> rows : tables.values()) {
                for (Object row : rows) {
                    Map<Field, Object> values = new HashMap<>();
                    for (Class<?> c = row.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                        for (Field field : c.getDeclaredFields()) {
                            if (Modifier.isStatic(field.getModifiers())) continue;
                            field.setAccessible(true);
                            Object value = field.get(row);
                            if (value instanceof RealmList) {
                                RealmList<RealmModel> copy = new RealmList<>();
                                copy.addAll((RealmList<RealmModel>) value);
                                value = copy;
                            }
                            values.put(field, value);
                        }
                    }
                    snapshot.put(row, values);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return snapshot;
    }

    private List<Object> table(Class<?> clazz) {
        return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private boolean removeRow(Object row) {
        return table(row.getClass()).removeIf(r -> r == row);
    }

    // LISTENERS -----------------------------------------------------------------------------------

    /** Registers listener for target (a Realm or RealmResults) on the calling thread's looper. */
    void addListener(Object target, RealmChangeListener<?> listener) {
        for (Registration r : listeners) {
            if (r.target == target && r.listener.equals(listener)) return;
        }
        listeners.add(new Registration(target, listener, new Handler(Looper.myLooper())));
    }

    /** Removes listener from target, or all of target's listeners when listener is null. */
    void removeListener(Object target, RealmChangeListener<?> listener) {
        listeners.removeIf(r -> r.target == target && (listener == null || r.listener.equals(listener)));
    }

    /**
     * Handles on the committing thread move to the new version at once. On every looper one
     * message then moves that looper's handles and calls its listeners, so nothing running on
     * a looper sees new results before its listeners are told.
     */
    private void publishCommit() {
        final long current = version;
        Map<Looper, List<Object>> byLooper = new HashMap<>();
        for (Realm realm : realms) {
            if (realm.handler == null) continue;
            if (realm.handler.getLooper() == Looper.myLooper()) realm.version = Math.max(realm.version, current);
            byLooper.computeIfAbsent(realm.handler.getLooper(), l -> new ArrayList<>()).add(realm);
        }
        for (Registration r : listeners) {
            byLooper.computeIfAbsent(r.handler.getLooper(), l -> new ArrayList<>()).add(r);
        }
        for (Map.Entry<Looper, List<Object>> entry : byLooper.entrySet()) {
            new Handler(entry.getKey()).post(() -> {
                for (Object item : entry.getValue()) {
                    if (item instanceof Realm) ((Realm) item).version = Math.max(((Realm) item).version, current);
                }
                for (Object item : entry.getValue()) {
                    // Skips a listener removed after this commit was posted.
                    if (item instanceof Registration && listeners.contains(item)) ((Registration) item).call();
                }
            });
        }
    }

    private static final class Registration {
        final Object target;
        final RealmChangeListener<?> listener;
        final Handler handler;

        Registration(Object target, RealmChangeListener<?> listener, Handler handler) {
            this.target = target;
            this.listener = listener;
            this.handler = handler;
        }

        @SuppressWarnings("unchecked")
        void call() {
            ((RealmChangeListener<Object>) listener).onChange(target);
        }
    }
}
