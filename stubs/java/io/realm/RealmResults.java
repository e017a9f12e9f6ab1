/*
 * Stand-in for Realm Java's io.realm.RealmResults (not served here): live results of a query (or of
 * a RealmList sorted by a field). Every read runs the query again over the store, so the results
 * always show the latest writes; iterating takes a snapshot. Listeners belong to this results object:
 * results made again by the same query have none.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    final Realm realm;
    private final Class<E> clazz;
    private final RealmList<E> list;
    private final List<Object[]> filters;
    private final String sortField;

    RealmResults(Realm realm, Class<E> clazz, RealmList<E> list, List<Object[]> filters, String sortField) {
        this.realm = realm;
        this.clazz = clazz;
        this.list = list;
        this.filters = filters;
        this.sortField = sortField;
    }

    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        realm.checkOpen();
        List<E> out = new ArrayList<>();
        synchronized (realm.store) {
            for (RealmObject object : list != null ? list : realm.store.table(clazz)) {
                boolean match = true;
                for (Object[] filter : filters) {
                    match &= Realm.same(Realm.get(object, (String) filter[0]), filter[1]);
                }
                if (match) {
                    out.add((E) realm.manage(object));
                }
            }
        }
        if (sortField != null) {
            Collections.sort(out, (a, b) -> Realm.compare(Realm.get(a, sortField), Realm.get(b, sortField)));
        }
        return out;
    }

    @Override
    public E get(int index) {
        return evaluate().get(index);
    }

    @Override
    public int size() {
        return evaluate().size();
    }

    @Override
    public Iterator<E> iterator() {
        return evaluate().iterator();
    }

    public RealmResults<E> sort(String fieldName) {
        return new RealmResults<>(realm, clazz, list, filters, fieldName);
    }

    /** Deletes these objects from the store (and from every RealmList holding them). */
    public boolean deleteAllFromRealm() {
        List<E> objects = evaluate();
        realm.delete(objects);
        return !objects.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        realm.addListener(this, this, listener);
    }

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        realm.addListener(this, this, listener);
    }

    public void removeAllChangeListeners() {
        realm.removeListeners(this);
    }
}
