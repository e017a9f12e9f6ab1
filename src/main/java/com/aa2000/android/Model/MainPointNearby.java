/*
 * Holds a destination for a nearby-places list. One constructor fills the name, address and
 * coordinates, and the other fills the name, distance and estimated time; each leaves the
 * remaining fields null. All values, coordinates included, are kept as strings.
 */
package com.aa2000.android.Model;

public class MainPointNearby {

    private String nombreDestino;
    private String direccion;
    private String latitud;
    private String longitud;
    private String distance;
    private String estimatedTime;

    /**
     * Leaves distance and estimatedTime null; they can be added later through their setters, which
     * are the only setters here.
     */
    public MainPointNearby(String nombreParking, String direccionParking, String latitudMapa, String longitudMapa) {
        nombreDestino = nombreParking;
        direccion = direccionParking;
        latitud = latitudMapa;
        longitud = longitudMapa;
    }

    /**
     * Leaves direccion, latitud and longitud null, and nothing here can set them afterwards.
     */
    public MainPointNearby(String nombreDestino, String distance, String estimatedTime) {
        this.nombreDestino = nombreDestino;
        this.distance = distance;
        this.estimatedTime = estimatedTime;
    }

    public String getNombre(){return nombreDestino;}

    public String getDireccion(){return direccion;}

    public String getLatitud(){return latitud;}

    public String getLongitud(){return longitud;}

    public String getDistance() { return distance;}

    public String getEstimatedTime(){return estimatedTime;}

    public void setDistance(String mDistance){distance = mDistance;}

    public void setEstimatedTime(String mEstimatedTime){estimatedTime = mEstimatedTime ;}
}
