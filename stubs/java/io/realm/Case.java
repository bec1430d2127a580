// Stands in for Realm Java's io.realm.Case (in-memory Realm, for running on the JVM/Robolectric).
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
