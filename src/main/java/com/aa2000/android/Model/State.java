package com.aa2000.android.Model;

import com.google.gson.annotations.SerializedName;

/**
 * A state (province) of the Locations list for one country. The id goes back as stateID.
 */
public class State {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Spinners show the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
