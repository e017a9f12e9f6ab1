/*
 * Version update data split by platform: Gson fills android and ios, each a Plataform, from the
 * "android" and "ios" keys, leaving either null when its key is absent.
 */
package com.aa2000.android.Model.version_update;

import com.google.gson.annotations.SerializedName;

public class VersionUpdate {

    @SerializedName("android")
    private Plataform android;

    @SerializedName("ios")
    private Plataform ios;

    public void setAndroid(Plataform android) {
        this.android = android;
    }

    public Plataform getAndroid() {
        return android;
    }

    public void setIos(Plataform ios) {
        this.ios = ios;
    }

    public Plataform getIos() {
        return ios;
    }
}
