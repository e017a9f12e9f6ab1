/*
 * Stand-in for Realm Java's io.realm.RealmChangeListener (not served here): told after a committed
 * transaction that changed the results or object it was added to.
 */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
