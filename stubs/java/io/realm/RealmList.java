/*
 * Stand-in for Realm Java's io.realm.RealmList (not served here): the list of linked objects held
 * by a stored object (a CheckList's notes). Deleting an object removes it from every RealmList.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E extends RealmObject> extends ArrayList<E> {

    /** The Realm of the object holding this list, set when it is handed out. */
    transient Realm realm;

    public RealmList() {
    }

    /** These objects sorted ascending by the field, as live results. */
    public RealmResults<E> sort(String fieldName) {
        if (realm == null) {
            throw new IllegalStateException("only lists of stored objects can be sorted as results");
        }
        return new RealmResults<>(realm, null, this, new ArrayList<>(), fieldName);
    }
}
