/*
 * Holds one airport's parking data and its tariffs, filled either from JSON or from the parking
 * table. Tariffs live in listTarifa when parsed from JSON, or in listTarifaDB for Tariff rows
 * ORMLite links back to this parking, and getTarifa picks whichever has data.
 */
package com.aa2000.android.Model;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "parking")
public class Parking {

    public static String  PARSER_ID = "id";
    public static String  PARSER_ESTACIONAMIENTO= "estacionamiento";

    /**
     * The airport code is the primary key, so each airport has at most one parking row.
     */
    @SerializedName("aeropuerto")
    @DatabaseField(id=true)
    private String aeropuerto;

    @SerializedName("estacionamiento")
    @DatabaseField
    private String estacionamiento;

    /**
     * This field has no database column, so its value is lost when the record is read back from
     * the table.
     */
    private String id;

    @DatabaseField(foreign=true, columnName = "airport")
    private Airport  linkedAirport;


    @ForeignCollectionField(columnName = "listaTarifas")
    private ForeignCollection<Tariff>         listTarifaDB;

    @SerializedName("tarifas")
    private List<Tariff>                       listTarifa = new ArrayList<Tariff>();



    public String getAeropuerto() {
        return aeropuerto;
    }

    public void setAeropuerto(String aeropuerto) {
        this.aeropuerto = aeropuerto;
    }

    public String getEstacionamiento() {
        return estacionamiento;
    }

    public void setEstacionamiento(String estacionamiento) {
        this.estacionamiento = estacionamiento;
    }


    public void setListTarifa(ArrayList<Tariff> listTarifa) {
        this.listTarifa = listTarifa;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }



    public void agregarTarifa(Tariff cTarifa)
    {
        this.listTarifa.add(cTarifa);
    }

    /**
     * Returns the parsed list itself when it has entries, otherwise a new copy of the database
     * collection. For example, a record parsed with two tariffs returns those two, while one
     * loaded from the table has an empty parsed list and returns its stored rows.
     */
    public List<Tariff> getTarifa()
    {
        if (listTarifa!=null && !listTarifa.isEmpty()) return listTarifa;
        return new ArrayList<>(listTarifaDB);
    }

    public ForeignCollection<Tariff> getListTarifaDB() {
        return listTarifaDB;
    }

    public void setLinkedAirport(Airport linkedAirport) {
        this.linkedAirport = linkedAirport;
    }
}
