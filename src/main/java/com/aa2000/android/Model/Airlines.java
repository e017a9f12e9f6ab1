/*
 * Stores one airline per short code in the "airlines" table. Each row holds an oaci code, a name,
 * three logo variants and a south-west/north-east coordinate box. Every value is kept as the
 * string that came from JSON, and no method converts or checks it.
 */
package com.aa2000.android.Model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "airlines")
public class Airlines {

    /**
     * The JSON "id" value is the primary key and is held in shortName, while the column keeps the
     * name "id".
     */
    @SerializedName("id")
    @DatabaseField(id = true, columnName = "id")
    private String shortName;

    @SerializedName("oaci")
    @DatabaseField(columnName = "oaci")
    private String oaci;

    @SerializedName("aerolinea")
    @DatabaseField(columnName = "aerolinea")
    private String name;

    @SerializedName("logoa")
    @DatabaseField(columnName = "logoa")
    private String logoA;

    @SerializedName("logob")
    @DatabaseField(columnName = "logob")
    private String logoB;

    @SerializedName("logoc")
    @DatabaseField(columnName = "logoc")
    private String logoC;

    /**
     * The box corners are public as well as having accessors, so code can change them without the
     * setters. They are strings and must be parsed before they are used as numbers.
     */
    @SerializedName("swLat")
    @DatabaseField(columnName = "swLat")
    public String swLat;

    @SerializedName("swLong")
    @DatabaseField(columnName = "swLong")
    public String swLong;

    @SerializedName("neLat")
    @DatabaseField(columnName = "neLat")
    public String neLat;

    /**
     * The JSON key is "nwLong" while the field and column are neLong, so the stored value is
     * whatever the server sends under "nwLong".
     */
    @SerializedName("nwLong")
    @DatabaseField(columnName = "neLong")
    public String neLong;


    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getOaci() {
        return oaci;
    }

    public void setOaci(String oaci) {
        this.oaci = oaci;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoA() {
        return logoA;
    }

    public void setLogoA(String logoA) {
        this.logoA = logoA;
    }

    public String getLogoB() {
        return logoB;
    }

    public void setLogoB(String logoB) {
        this.logoB = logoB;
    }

    public String getLogoC() {
        return logoC;
    }

    public void setLogoC(String logoC) {
        this.logoC = logoC;
    }


    /**
     * The coordinate getters return the raw strings as stored. They do no parsing, null handling
     * or range check, so an empty or malformed value reaches the caller unchanged.
     */
    public String getSwLat() {
        return swLat;
    }

    public void setSwLat(String swLat) {
        this.swLat = swLat;
    }

    public String getSwLong() {
        return swLong;
    }

    public void setSwLong(String swLong) {
        this.swLong = swLong;
    }

    public String getNeLat() {
        return neLat;
    }

    public void setNeLat(String neLat) {
        this.neLat = neLat;
    }

    public String getNeLong() {
        return neLong;
    }

    public void setNeLong(String neLong) {
        this.neLong = neLong;
    }
}
