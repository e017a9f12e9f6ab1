/*
 * Holds one weather entry for the generic list, built either from a title, an icon int and two
 * temperature strings, or from a single ExtendedWeather object. The two constructors fill disjoint
 * fields. The first leaves weather null, and the second leaves title, temp1 and temp2 null and
 * icon 0. getTitle, getIcon, getTemp1, getTemp2 and getWeather return those fields. All other
 * getters return a fixed null or 0, and setType does nothing.
 */
package com.aa2000.android.Fragment.home_new_2018.home_new_models;

import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.ContentType;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListItem;
import com.aa2000.android.Model.CityWeather;
import com.aa2000.android.Model.ExtendedWeather;
import com.aa2000.android.Model.Flight;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

public class ModelPronostics implements GenericListItem {

    private String title;
    /**
     * An int that the second constructor leaves at 0, so getIcon returns 0 for weather-backed
     * items.
     */
    private int icon;
    private String temp1,temp2;
    private ExtendedWeather weather;

    /**
     * Stores the four display values as given, with no null checks, and leaves weather null.
     */
    public ModelPronostics(String title, int icon, String temp1, String temp2) {
        this.title = title;
        this.icon = icon;
        this.temp1 = temp1;
        this.temp2 = temp2;
    }

    /**
     * Nothing is copied out of weather, so for an item built here getTitle, getTemp1 and getTemp2
     * return null rather than values taken from it.
     */
    public ModelPronostics(ExtendedWeather weather) {
        this.weather = weather;
    }


    /**
     * Always null, and setType ignores its argument, so the kind of this item is not kept on it.
     */
    @Override
    public ContentType getType() {
        return null;
    }

    @Override
    public void setType(ContentType contentType) {

    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getIcon() {
        return icon;
    }

    @Override
    public String getTemp1() {
        return temp1;
    }

    @Override
    public String getTemp2() {
        return temp2;
    }

    @Override
    public ExtendedWeather getWeather() {
        return weather;
    }


    /**
     * Every getter from here to the end returns a fixed null or 0 regardless of constructor.
     */
    @Override
    public Flight getCurrentFlight() {
        return null;
    }

    @Override
    public int getIconAirlines() {
        return 0;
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
    public String getArrival() {
        return null;
    }

    @Override
    public String getDate() {
        return null;
    }

    @Override
    public String getCodeFlight() {
        return null;
    }

    @Override
    public String getTerminal() {
        return null;
    }

    @Override
    public String getCinta() {
        return null;
    }

    @Override
    public String getState() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getLogoAirlines() {
        return null;
    }

    @Override
    public String getAirline() {
        return null;
    }

    @Override
    public String getFlight() {
        return null;
    }

    @Override
    public String getClima() {
        return null;
    }

    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public String getHour() {
        return null;
    }

    @Override
    public String getGrados() {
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
    public PolylineOptions getLineOptions() {
        return null;
    }

    @Override
    public CityWeather getCityWeather() {
        return null;
    }

    @Override
    public String getImage() {
        return null;
    }

    @Override
    public int getImageR() {
        return 0;
    }
}
