// Stands in for Realm Java's io.realm.RealmObject (in-memory Realm, for running on the JVM/Robolectric).
package io.realm;

/**
 * Base class of the stored models. Their own non-static, non-transient fields are what Realm
 * stores; this class adds none of its own to that.
 */
public abstract class RealmObject {
    /**
     * True once this instance is the stored row itself (returned by Realm), false for an unmanaged
     * copy built with new.
     */
    transient boolean managed;
}
