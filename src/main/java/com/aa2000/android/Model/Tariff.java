/*
 * One parking tariff row, with an airport, a parking, a vehicle type and the stay and one-hour
 * prices as strings, plus a link to its Parking. The PARSER_ constants spell the same names as the
 * fields, so they can serve as keys when reading these values.
 */
package com.aa2000.android.Model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tarifas")
public class Tariff {

    public static String  PARSER_AEROPUERTO = "aeropuerto";
    public static String  PARSER_ESTACIONAMIENTO          = "estacionamiento";
    public static String  PARSER_VALOR_ESTADIA            = "valorEstadia";
    public static String  PARSER_VALOR_UNA_HORA            = "valorUnaHora";
    public static String  PARSER_ID                        = "id";
    public static String  PARSER_VEHICULO                 = "vehiculo";

    /**
     * Database-generated primary key. The id field below is a plain column, so several rows may
     * share the same id.
     */
    @DatabaseField(generatedId = true)
    private Integer  autoID;

    @DatabaseField
    private String    aeropuerto;

    @DatabaseField
    private String    estacionamiento;

    @DatabaseField
    private String    valorEstadia;

    @DatabaseField
    private String    valorUnaHora;

    @DatabaseField
    private String    id;

    @DatabaseField
    private String    vehiculo;

    /**
     * setTitulo takes a Boolean and unboxes it into this primitive, so passing null throws
     * NullPointerException.
     */
    @DatabaseField
    private boolean   titulo;

    /**
     * Foreign key to the owning Parking. Auto-refresh loads the full Parking whenever a tariff is
     * read, and this column is what Parking's foreign collection matches on.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private  Parking  parking;

    //Metodos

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

    public String getId()                   {        return id; }

    public void setId(String id) {
        this.id = id;
    }

    public String getValorEstadia() {
        return valorEstadia;
    }

    public void setValorEstadia(String valorEstadia) {
        this.valorEstadia = valorEstadia;
    }

    public String getValorUnaHora() { return valorUnaHora; }

    public void setValorUnaHora(String valorUnaHora) { this.valorUnaHora = valorUnaHora;    }

    public String getVehiculo()     {  return vehiculo;     }

    public void setVehiculo(String Vehiculo) {   this.vehiculo = Vehiculo;     }

    public boolean getTitulo()     {  return titulo;     }

    public void setTitulo(Boolean Titulo) {   this.titulo = Titulo;     }

    public Parking getParking() {        return parking;     }

    public void setParking(Parking parking) {        this.parking = parking;     }
}
