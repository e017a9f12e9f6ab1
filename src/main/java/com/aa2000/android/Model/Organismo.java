/*
 * Maps a public body record from JSON keys and the organismosGlubits table onto the
 * GlubitsResponse getters, so it can be shown like the other Glubits items. Its name comes from
 * the organismo key and its logo URL from imagen.
 */
package com.aa2000.android.Model;

import com.aa2000.android.R;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@SuppressWarnings("unused")
@DatabaseTable(tableName = "organismosGlubits")
public class Organismo extends GlubitsResponse {

    /**
     * The JSON id is also the table's primary key, so records with the same id share one row.
     */
    @SerializedName("id")
    @DatabaseField(id = true)
    private String id;

    @SerializedName("organismo")
    @DatabaseField
    private String organismo;

    @SerializedName("descripcion")
    @DatabaseField
    private String description;

    @SerializedName("web")
    @DatabaseField
    private String web;

    @SerializedName("mail")
    @DatabaseField
    private String mail;

    @SerializedName("telefono")
    @DatabaseField
    private String telefono;

    @SerializedName("imagen")
    @DatabaseField
    private String imagen;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return organismo;
    }

    @Override
    public String getImageLogo() {
        return imagen;
    }

    /**
     * This type has no image of its own. It falls back to getImage, so both methods return the
     * same generic category drawable.
     */
    @Override
    public int getDefaultImage() {
        return getImage();
    }

    /**
     * No location is kept for this type, so callers always get null.
     */
    @Override
    public String getLocation() {
        return null;
    }

    @Override
    public String getWebPage() {
        return web;
    }

    @Override
    public String getMail() {
        return mail;
    }

    @Override
    public String getPhone() {
        return telefono;
    }

    @Override
    public int getImage() {
        return R.drawable.category_default;
    }
}
