/*
 * Realm-persisted checklist item holding a title, detail text, done and alert flags, a date and a
 * sort order. An int id is its primary key, so each stored note needs an id distinct from every
 * other note.
 */
package com.aa2000.android.Model.checklist;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Note extends RealmObject{

    /**
     * The key is an int here, while CheckList uses a long for its key.
     */
    @PrimaryKey
    private int id;
    private String title;
    private String detail;
    private boolean done;
    private boolean alertOn;
    private Date date;
    private int order;

    /**
     * No-argument constructor that Realm requires to materialise stored notes.
     */
    public Note() {}

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAlertOn() {
        return alertOn;
    }

    public void setAlertOn(boolean alertOn) {
        this.alertOn = alertOn;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Id 12 gives "Note12".
        return "Note" + id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
