/*
 * Holds the header entry of a generic home list: shorNameAirport and largeNameAirport, plus either
 * the strings grados and clima or a CityWeather object. The four-string constructor leaves
 * cityWeather null, and the CityWeather constructor leaves grados and clima null, so a reader has
 * to check which form it received. The getters for those five fields return what was stored. Every
 * other GenericListItem getter returns null or 0, and setType keeps nothing.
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
 * Both constructors set the two names; which constructor was used decides whether grados and clima
 * or cityWeather hold data.
 */
public class ModelHeaderHome implements GenericListItem {

    /***********************************************
     * Variables
     *********************************************/
    private CityWeather cityWeather;
    /**
     * Set by both constructors.
     */
    String
            shorNameAirport, largeNameAirport;
    /**
     * Filled only by the four-string constructor; null when the item is built from a CityWeather.
     */
    String
            grados, clima;

    /***********************************************
     * Constructors
     *********************************************/

    public ModelHeaderHome(String shorNameAirport, String largeNameAirport, String grados, String clima) {
        // This form leaves cityWeather null, so getCityWeather returns null for it.
        this.shorNameAirport = shorNameAirport;
        this.largeNameAirport = largeNameAirport;
        this.grados = grados;
        this.clima = clima;
    }

    public ModelHeaderHome(CityWeather cityWeather, String shorNameAirport, String largeNameAirport) {
        // This form leaves grados and clima null, so getGrados and getClima return null for it.
        this.cityWeather = cityWeather;
        this.shorNameAirport = shorNameAirport;
        this.largeNameAirport = largeNameAirport;
    }

    /***********************************************
     * Methods
     *********************************************/
    @Override
    public String getName() {
        // Returns null even though the item carries names; those are read through
        // getShorNameAirport and getLargeNameAirport.
        return null;
    }

    @Override
    public String getShorNameAirport() {
        return shorNameAirport;
    }

    @Override
    public String getLargeNameAirport() {
        return largeNameAirport;
    }

    @Override
    public String getGrados() {
        return grados;
    }

    @Override
    public String getClima() {
        return clima;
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

    /**
     * Non-null only when the CityWeather constructor was given a non-null object.
     */
    @Override
    public CityWeather getCityWeather() {
        return cityWeather;
    }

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

    /**
     * Returns 0 like the other int getters, as this item has no image resource.
     */
    @Override
    public int getImageR() {
        return 0;
    }

    @Override
    public String getHour() {
        return null;
    }

    @Override
    public String getFlight() {
        return null;
    }

    @Override
    public String getCodeFlight() {
        return null;
    }

    @Override
    public String getAirline() {
        return null;
    }

    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public String getNameOrigin() {
        return null;
    }

    @Override
    public String getNameDestin() {
        return null;
    }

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

    /***********************************************
     * Getters, Setters
     *********************************************/
    @Override
    public void setType(ContentType type) {

    }

    /**
     * Returns null even when getCityWeather has a value; the two are separate getters of
     * GenericListItem.
     */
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

    @Override
    public Flight getCurrentFlight() {
        return null;
    }

    /**
     * setType above keeps nothing, so this is null for every instance.
     */
    @Override
    public ContentType getType() {
        return null;
    }

}
