package com.aa2000.android.Model;

import com.google.gson.annotations.SerializedName;

/**
 * A country of the Locations list. The id goes back as countryID, the code as CountryCode.
 */
public class Country {

    @SerializedName("id")
    private String id;

    @SerializedName("code")
    private String code;

    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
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
