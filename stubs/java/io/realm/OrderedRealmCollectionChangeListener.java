/*
 * Stand-in for Realm Java's io.realm.OrderedRealmCollectionChangeListener (not served here): told
 * after a committed transaction that changed the results, with the positions that changed.
 */
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {
    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
