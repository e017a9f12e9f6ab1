/*
 * Represents one airline as both a Gson-parsed record and an ORMLite row in "airlineGlubits", and
 * exposes it through the accessors that GlubitsResponse declares. Name, logo, web page, mail and
 * phone come straight from fields. The image falls back to a fixed airline drawable, and
 * getLocation returns null.
 */
package com.aa2000.android.Model;

import com.aa2000.android.R;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "airlineGlubits")
public class Airline extends GlubitsResponse {
    /**
     * The server-supplied id doubles as the primary key.
     */
    @SerializedName("id")
    @DatabaseField(id = true)
    private String id;
    @SerializedName("aerolinea")
    @DatabaseField
    private String aerolinea;
    @SerializedName("logo")
    @DatabaseField
    private String logo;
    @SerializedName("direccion")
    @DatabaseField
    private String direccion;
    @SerializedName("email")
    @DatabaseField
    private String email;
    @SerializedName("iata")
    @DatabaseField
    private String iata;
    @SerializedName("web")
    @DatabaseField
    private String web;
    @SerializedName("tipo")
    @DatabaseField
    private String tipo;
    @SerializedName("telefono")
    @DatabaseField
    private String telefono;
    @SerializedName("ciudad")
    @DatabaseField
    private String ciudad;
    @SerializedName("provincia")
    @DatabaseField
    private String provincia;

    /**
     * Column names and JSON keys coincide for every field, because no columnName overrides the
     * field name and each SerializedName equals it. These constants are public but not final, so
     * they can be reassigned at runtime.
     */
    public static String PARSER_ID = "id";
    public static String PARSER_AEROLINEA = "aerolinea";
    public static String PARSER_LOGO = "logo";
    public static String PARSER_DIRECCION = "direccion";
    public static String PARSER_EMAIL = "email";
    public static String PARSER_IATA = "iata";
    public static String PARSER_WEB = "web";
    public static String PARSER_TIPO = "tipo";
    public static String PARSER_TELEFONO = "telefono";
    public static String PARSER_CIUDAD = "ciudad";
    public static String PARSER_PROVINCIA = "provincia";


    @Override
    public String getId() {
        return id;
    }


    @Override
    public int getImage() {
        // Returns the same drawable as getDefaultImage for every airline, whatever the record
        // holds.
        return getDefaultImage();
    }

    @Override
    public String getName() {
        return aerolinea;
    }

    @Override
    public String getImageLogo() {
        return logo;
    }

    @Override
    public String getWebPage() {
        return web;
    }

    @Override
    public String getMail() {
        return email;
    }

    @Override
    public String getLocation() {
        // No location string is built, so callers get null even though direccion, ciudad and
        // provincia are stored.
        return null;
    }

    @Override
    public String getPhone() {
        return telefono;
    }

    /**
     * Not among the overridden accessors, so callers need an Airline reference rather than the
     * superclass type to reach it.
     */
    public String getIata() {
        return iata;
    }

    public String getDireccion() {
        return direccion;
    }

    @Override
    public int getDefaultImage() {
        return R.drawable.icon_airline;
    }
}
