// Stands in for Realm Java's io.realm.RealmList (in-memory Realm, for running on the JVM/Robolectric).
package io.realm;

import java.util.ArrayList;

/**
 * A list field of a model. Built with new it is unmanaged; the lists of stored objects are
 * Realm's own copies, holding the stored elements.
 */
public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }

    /**
     * The first element; an empty list throws IndexOutOfBoundsException.
     */
    public E first() {
        return get(0);
    }

    /**
     * A query over the elements the list holds when the query runs.
     */
    public RealmQuery<E> where() {
        return new RealmQuery<>(() -> new ArrayList<>(this));
    }
}
