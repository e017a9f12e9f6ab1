/*
 * Realm-persisted checklist with a name, a sort order and an ordered list of notes, keyed by a
 * long id that Realm treats as the primary key.
 */
package com.aa2000.android.Model.checklist;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CheckList extends RealmObject{

    private String name;
    private int order;
    private RealmList<Note> notes;
    @PrimaryKey
    private long id;

    /**
     * Realm needs this public no-argument constructor to build instances when reading them back.
     */
    public CheckList() {}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RealmList<Note> getNotes() {
        return notes;
    }

    public void setNotes(RealmList<Note> notes) {
        this.notes = notes;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Id 7 gives "Checklist7".
        return "Checklist" + id;
    }
}
