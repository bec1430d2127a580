// Stands in for Realm Java's io.realm.RealmChangeListener (in-memory Realm, for running on the JVM/Robolectric).
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
