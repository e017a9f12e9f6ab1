/*
 * Stand-in for Realm Java's io.realm.RealmObject (not served here). The objects that a Realm hands
 * out are the stored ones themselves, so a setter called inside a transaction writes to the store
 * (saved when the transaction commits); copyFromRealm gives detached copies.
 */
package io.realm;

public abstract class RealmObject {

    /** The Realm that last handed this stored object out (null on copies). */
    transient Realm realm;

    public final <E extends RealmObject> void addChangeListener(RealmChangeListener<E> listener) {
        if (realm == null) {
            throw new IllegalArgumentException("only objects of a Realm take listeners");
        }
        realm.addListener(this, this, listener);
    }

    public final void removeAllChangeListeners() {
        if (realm != null) {
            realm.removeListeners(this);
        }
    }
}
