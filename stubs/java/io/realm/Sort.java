// Stands in for Realm Java's io.realm.Sort (in-memory Realm, for running on the JVM/Robolectric).
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
