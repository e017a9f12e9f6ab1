package com.aa2000.android.Model;

import com.google.gson.annotations.SerializedName;

/**
 * One airport of the group with its address and phone, from aeropuertosD. The address is HTML.
 */
public class Airports33 {

    @SerializedName("provincia")
    private String provincia;

    @SerializedName("ciudad")
    private String ciudad;

    @SerializedName("direccion")
    private String direccion;

    @SerializedName("cp")
    private String cp;

    @SerializedName("telefono")
    private String telefono;

    public String getProvincia() {
        return provincia;
    }

    public String getCiudad() {
        return ciudad;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getCp() {
        return cp;
    }

    public String getTelefono() {
        return telefono;
    }
}
