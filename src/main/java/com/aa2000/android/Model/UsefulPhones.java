/*
 * Maps a useful phone number entry from JSON and the usefulPhonesGlubits table onto
 * GlubitsResponse. Only id, name and phone carry data, and the other text getters return null.
 */
package com.aa2000.android.Model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@SuppressWarnings("unused")
@DatabaseTable(tableName = "usefulPhonesGlubits")
public class UsefulPhones extends GlubitsResponse {


    @SerializedName("id")
    @DatabaseField(id = true)
    private String id;

    @SerializedName("titulo")
    @DatabaseField
    private String title;

    /**
     * Holds the value of the nro_tel key, which getPhone returns.
     */
    @SerializedName("nro_tel")
    @DatabaseField
    private String phoneName;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return title;
    }

    @Override
    public String getImageLogo() {
        return null;
    }

    @Override
    public String getLocation() {
        return null;
    }

    @Override
    public String getWebPage() {
        return null;
    }

    @Override
    public String getMail() {
        return null;
    }

    @Override
    public String getPhone() {
        return phoneName;
    }

    /**
     * Both image getters return fixed numbers rather than drawable ids: 0 here and -1 from
     * getImage.
     */
    @Override
    public int getDefaultImage() {
        return 0;
    }

    @Override
    public int getImage() {
        return -1;
    }
}
