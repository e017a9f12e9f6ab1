/*
 * One piece of text tagged with its language, as a pair Gson fills from the "language" and "value"
 * keys; either stays null if its key is absent.
 */
package com.aa2000.android.Model.version_update;

import com.google.gson.annotations.SerializedName;

public class TextItem {

    @SerializedName("language")
    private String language;

    @SerializedName("value")
    private String value;

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
