// Stands in for Realm Java (io.realm.exceptions.RealmMigrationNeededException, 0.90-1.x API).
// The in-memory store starts empty in each process, so it never needs a migration and never throws this.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {
}
