/*
 * Holds one flight row for a generic home list as five strings: hour, flight, codeFlight, airline
 * and status. The constructor sets them once, and the matching GenericListItem getters return them
 * unchanged. Every other getter of the interface returns null, or 0 for the int ones, and setType
 * stores nothing.
 */
package com.aa2000.android.Fragment.home_new_2018.home_new_models;

import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.ContentType;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListItem;
import com.aa2000.android.Model.CityWeather;
import com.aa2000.android.Model.ExtendedWeather;
import com.aa2000.android.Model.Flight;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Only the five flight-row getters carry data, so a caller that reads any other GenericListItem
 * value from this item gets null or 0.
 */
public class ModelArrivalAndDepartures implements GenericListItem {

    /***********************************************
     * Variables
     *********************************************/
    String hour, flight, codeFlight, airline, status;

    /***********************************************
     * Constructors
     *********************************************/
    public ModelArrivalAndDepartures(String hour, String flight, String codeFlight, String airline, String status) {
        // Values are stored exactly as passed, nulls included, and there is no setter to change
        // them afterwards.
        this.hour = hour;
        this.flight = flight;
        this.codeFlight = codeFlight;
        this.airline = airline;
        this.status = status;
    }

    /***********************************************
     * Methods
     *********************************************/
    @Override
    public String getHour() {
        // Returned as given to the constructor, with no formatting or parsing done here.
        return hour;
    }

    @Override
    public String getFlight() {
        return flight;
    }

    @Override
    public String getCodeFlight() {
        return codeFlight;
    }

    @Override
    public String getAirline() {
        return airline;
    }

    @Override
    public String getStatus() {
        return status;
    }

    /***********************************************
     * Getters, Setters
     *********************************************/
    @Override
    public void setType(ContentType type) {

    }

    /**
     * setType above discards its argument, so this returns null even after setType has been
     * called.
     */
    @Override
    public ContentType getType() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getShorNameAirport() {
        return null;
    }

    @Override
    public String getLargeNameAirport() {
        return null;
    }

    @Override
    public String getGrados() {
        return null;
    }

    @Override
    public String getClima() {
        return null;
    }

    @Override
    public String getImage() {
        return null;
    }

    @Override
    public String getTerminal() {
        return null;
    }

    @Override
    public String getTemp1() {
        return null;
    }

    @Override
    public String getTemp2() {
        return null;
    }

    @Override
    public String getCinta() {
        return null;
    }

    @Override
    public String getDate() {
        return null;
    }

    @Override
    public String getArrival() {
        return null;
    }

    @Override
    public String getOrigin() {
        return null;
    }

    @Override
    public String getDestin() {
        return null;
    }

    @Override
    public CityWeather getCityWeather() {
        return null;
    }

    /**
     * The int getters return 0 because a primitive cannot be null; getIcon, getIconAirlines and
     * getImageR all do so for this item.
     */
    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getIconAirlines() {
        return 0;
    }

    @Override
    public String getNameOrigin() {
        return null;
    }

    @Override
    public String getNameDestin() {
        return null;
    }

    /**
     * The map values, the two LatLng coordinates and the PolylineOptions, are likewise null for
     * this item.
     */
    @Override
    public LatLng getCoordOrigin() {
        return null;
    }

    @Override
    public LatLng getCoordDestin() {
        return null;
    }

    @Override
    public String getState() {
        return null;
    }

    @Override
    public int getImageR() {
        return 0;
    }

    /**
     * No Flight object can be reached from this row; it exposes only its five strings.
     */
    @Override
    public Flight getCurrentFlight() {
        return null;
    }

    @Override
    public ExtendedWeather getWeather() {
        return null;
    }

    @Override
    public String getLogoAirlines() {
        return null;
    }

    @Override
    public PolylineOptions getLineOptions() {
        return null;
    }

}
