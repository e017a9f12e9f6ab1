/*
 * Groups a list of GenericListItem objects with a title, subtitle, ContentType tag and a
 * hasInternt flag. setItems replaces the items and the flag together, and the other fields are
 * fixed at construction.
 */
package com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list;

import java.util.List;

public class GenericListContainer {


    private List<? extends GenericListItem> items = null;
    private boolean hasInternt = true;
    private String title;
    private String subtitle;
    private ContentType type;

    public GenericListContainer(List<? extends GenericListItem> items, String title, String subtitle, ContentType type, boolean hasInternt) {
        this.items = items;
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
        this.hasInternt = hasInternt;
    }


    /**
     * Clears the old list before swapping it out, so other holders of that list object see it
     * emptied. If the same list is passed back in, it is cleared and stays empty.
     */
    public void setItems(List<? extends GenericListItem> items, boolean hasInternt) {
        if(this.items != null){
            this.items.clear();
        }
        this.items = items;
        this.hasInternt = hasInternt;
    }

    public List<? extends GenericListItem> getItems() {
        return items;
    }

    public boolean isHasInternt() {
        return hasInternt;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public ContentType getType() {
        return type;
    }
}
