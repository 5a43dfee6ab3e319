// Stands in for Realm Java (io.realm.RealmObject, 0.90-1.x API): the base class of the models.
// The in-memory store keeps the model instances themselves, so nothing is proxied here.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
