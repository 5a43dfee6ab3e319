// Stands in for Realm Java (io.realm.RealmModel, 0.90-1.x API): the marker of a class the store can hold.
package io.realm;

public interface RealmModel {
}
