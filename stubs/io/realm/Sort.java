// Stands in for Realm Java (io.realm.Sort, 0.90-1.x API).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
