// Stands in for Realm Java (io.realm.RealmChangeListener, 0.90-1.x API).
package io.realm;

/** Called on the looper of the registering thread after each commit to the store. */
public interface RealmChangeListener<T> {

    void onChange(T element);
}
