/*
 * Holds one route entry for the generic list: an origin and destination name, their LatLng
 * coordinates, and a PolylineOptions for drawing a line on a Google map. It meets the wide
 * GenericListItem contract by returning real values from only five route getters. Every other
 * getter returns a fixed null or 0, and setType ignores its argument. Code reading a ModelMaps
 * item should use getNameOrigin, getNameDestin, getCoordOrigin, getCoordDestin and getLineOptions,
 * and treat the rest as empty.
 */
package com.aa2000.android.Fragment.home_new_2018.home_new_models;

import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.ContentType;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListItem;
import com.aa2000.android.Model.CityWeather;
import com.aa2000.android.Model.ExtendedWeather;
import com.aa2000.android.Model.Flight;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

public class ModelMaps implements GenericListItem{


    private String nameOrigin,nameDestin;
    private LatLng coordOrigin,coordDestin;
    private PolylineOptions lineOptions;

    /**
     * Leaves all five fields null, so every getter of an instance built this way returns null or 0
     * until no setter exists to change that.
     */
    public ModelMaps() {

    }

    /**
     * lineOptions comes first in the parameter list even though it is stored last. All five
     * references are kept as given, with no null checks.
     */
    public ModelMaps(PolylineOptions lineOptions, String nameOrigin,
                     String nameDestin, LatLng coordOrigin, LatLng coordDestin) {
        this.nameOrigin = nameOrigin;
        this.nameDestin = nameDestin;
        this.coordOrigin = coordOrigin;
        this.coordDestin = coordDestin;
        this.lineOptions = lineOptions;
    }


    /**
     * Always null, and setType below stores nothing. A ContentType given to this item is never
     * read back, so the kind has to be known from elsewhere, such as the GenericListContainer's
     * own type.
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
        return null;
    }

    @Override
    public int getIcon() {
        return 0;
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
    public ExtendedWeather getWeather() {
        return null;
    }

    @Override
    public Flight getCurrentFlight() {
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
    public int getIconAirlines() {
        return 0;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public int getImageR() {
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
    public String getState() {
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
    public String getCinta() {
        return null;
    }

    @Override
    public String getLogoAirlines() {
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

    /**
     * The route getters return the constructor's values unchanged, or null for an instance made
     * with the no-argument constructor.
     */
    @Override
    public String getNameOrigin() {
        return nameOrigin;
    }

    @Override
    public String getNameDestin() {
        return nameDestin;
    }

    @Override
    public LatLng getCoordOrigin() {
        return coordOrigin;
    }

    @Override
    public LatLng getCoordDestin() {
        return coordDestin;
    }

    /**
     * Hands out the same PolylineOptions object the constructor received, so points a caller adds
     * to it also show up through later calls.
     */
    @Override
    public PolylineOptions getLineOptions() {
        return lineOptions;
    }

    @Override
    public CityWeather getCityWeather() {
        return null;
    }
}
