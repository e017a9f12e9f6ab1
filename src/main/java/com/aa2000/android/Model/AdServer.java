/*
 * Holds one ad-server record per airport code, read from JSON through Gson key names and saved as
 * a row of the ORMLite table "adserver". The same object serves as both the parse target and the
 * stored row.
 */
package com.aa2000.android.Model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "adserver")
public class AdServer {

    /**
     * The IATA code is the primary key, stored in column "id", so it must be unique across stored
     * records.
     */
    @SerializedName("Iata")
    @DatabaseField(id = true, columnName = "id")
    private String iata;

    @SerializedName("Imagen")
    @DatabaseField(columnName = "imagen")
    private String imagen;

    @SerializedName("adserverApiKey")
    @DatabaseField(columnName = "adserverApiKey")
    private String adserverApiKey;

    /**
     * Names the database column "id", not the JSON key "Iata".
     */
    public static String PARSER_IATA = "id";


    public String getIata() {
        return iata;
    }

    public void setIata(String iata) {
        this.iata = iata;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }


    public String getAdserverApiKey() {
        return adserverApiKey;
    }

    public void setAdserverApiKey(String adserverApiKey) {
        this.adserverApiKey = adserverApiKey;
    }
}
