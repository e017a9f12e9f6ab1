/*
 * Declares one wide getter set for every list item kind, covering weather, flight and map route
 * data, so list code can read any item through one type. ModelMaps, ModelMyFLights and
 * ModelPronostics each fill only their own getters and return null or 0 from the rest, so callers
 * must know which kind they hold.
 */
package com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list;

import com.aa2000.android.Model.CityWeather;
import com.aa2000.android.Model.ExtendedWeather;
import com.aa2000.android.Model.Flight;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

public interface GenericListItem {
    /**
     * In ModelMaps, ModelMyFLights and ModelPronostics, getType returns null and setType ignores
     * its argument.
     */
    ContentType getType();
    void setType(ContentType contentType);
    String getTitle();
    int getIcon();
    String getTemp1();
    String getTemp2();

    ExtendedWeather getWeather();


    Flight getCurrentFlight();
    int getIconAirlines();
    String getOrigin();
    String getDestin();
    String getArrival();
    String getDate();
    String getCodeFlight();
    String getTerminal();
    String getCinta();
    String getState();
    String getName();
    String getLogoAirlines();
    String getAirline();
    String getFlight();
    String getClima();
    String getStatus();
    String getHour();
    String getGrados();
    String getShorNameAirport();
    String getLargeNameAirport();
    String getNameOrigin();
    String getNameDestin();
    LatLng getCoordOrigin();
    LatLng getCoordDestin();
    PolylineOptions getLineOptions();
    CityWeather getCityWeather();
    String getImage();
    int getImageR();
}
