/*
 * Adapts a promotion parsed from JSON to the GlubitsResponse getters. It carries no table
 * annotations.
 */
package com.aa2000.android.Model;

import com.aa2000.android.R;
import com.google.gson.annotations.SerializedName;

public class Promotions extends GlubitsResponse {


    @SerializedName("id")
    private String id;

    @SerializedName("titulo")
    private String titulo;

    /**
     * These fields have no SerializedName, so Gson fills imagen and descripcion from JSON keys of
     * the same names.
     */
    private String imagen;

    private String descripcion;

    @SerializedName("mail")
    private String mail;

    @Override
    public String getWebPage() {
        return null;
    }

    @Override
    public String getPhone() {
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return titulo;
    }

    @Override
    public String getImageLogo() {
        return imagen;
    }

    /**
     * The description text is what this type reports as its location.
     */
    @Override
    public String getLocation() {
        return descripcion;
    }

    @Override
    public String getMail() {
        return mail;
    }

    @Override
    public int getDefaultImage() {
       return R.drawable.store_empty_state;
    }

    /**
     * Returns 0, unlike getDefaultImage, which returns an empty-state drawable.
     */
    @Override
    public int getImage() {
        return 0;
    }
}
