/*
 * Base for airport-scoped categories annotated for OrmLite and Gson; the row key joins airport
 * code and category id, and each subclass supplies its own image.
 */
package com.aa2000.android.Model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

public abstract class Category {

    @DatabaseField(columnName = "id", id = true)
    protected String dbID;

    @SerializedName("id")
    @DatabaseField(columnName = "categoryId")
    protected String id;

    @DatabaseField(columnName = "image")
    private int image;

    @DatabaseField(columnName = "airportCode")
    protected String airportCode;

    @SerializedName("nombre")
    @DatabaseField(columnName = "name")
    protected String name;



    public String getAirportCode() {
        return airportCode;
    }

    /**
     * Computes the key on each call instead of returning dbID, so airportCode "ABC" with id "7"
     * gives "ABC7".
     */
    public String getDbID() {
        return airportCode + id;
    }

    public void setDbID(String dbID) {
        this.dbID = dbID;
    }

    /**
     * Call setId first: dbID is built from the current id, so a null id yields "ABCnull".
     */
    public void setAirportCode(String airportCode) {
        this.airportCode = airportCode;
        this.dbID = airportCode + id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }


    public abstract int getImage();
}
