package com.aa2000.android.Model.version_update;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for one platform's entry of the version-update payload: the published versionCode,
 * whether the update is forced, and the message in each language.
 */
public class Plataform {

    @SerializedName("versionCode")
    private int versionCode;

    @SerializedName("forceUpdate")
    private boolean forceUpdate;

    @SerializedName("text")
    private List<TextItem> text;

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public List<TextItem> getText() {
        return text;
    }
}
