/*
 * Plain holder for a parking category parsed from JSON, with one getter and setter per field.
 */
package com.aa2000.android.Model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "parkingCategory")
public class ParkingCategory {

    /**
     * The JSON keys keep their source spelling, including the capitalised PropertyChanged. None of
     * the fields has a DatabaseField annotation, so none of them maps to a table column.
     */
    @SerializedName("idField")
    public String idField;
    @SerializedName("nameField")
    public String nameField;
    /**
     * Defaults to false when the JSON leaves out this key.
     */
    @SerializedName("selectableField")
    public boolean selectableField;
    @SerializedName("PropertyChanged")
    public String  propertyChanged;

    public String getIdField() {
        return idField;
    }

    public void setIdField(String idField) {
        this.idField = idField;
    }

    public String getNameField() {
        return nameField;
    }

    public void setNameField(String nameField) {
        this.nameField = nameField;
    }

    public boolean isSelectableField() {
        return selectableField;
    }

    public void setSelectableField(boolean selectableField) {
        this.selectableField = selectableField;
    }

    public String getPropertyChanged() {
        return propertyChanged;
    }

    public void setPropertyChanged(String propertyChanged) {
        this.propertyChanged = propertyChanged;
    }
}
