/*
 * Holds one direct-access entry for a generic home list: a name plus either an image string or an
 * image resource int, chosen by which constructor is called. getImage, getName and getImageR
 * return the stored values, and the image field the constructor did not set keeps its default. All
 * remaining GenericListItem getters return null or 0, and setType keeps nothing, so getType is
 * always null.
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
 * A caller can tell which image source was given only by checking getImage for null or getImageR
 * for 0.
 */
public class ModelDirectAccess implements GenericListItem {

    /***********************************************
     * Variables
     *********************************************/
    String image, name;
    /**
     * Resource id for the image; 0 when built with the String-image constructor.
     */
    int imageR;

    /***********************************************
     * Constructors
     *********************************************/
    public ModelDirectAccess(String image, String name) {
        // The image string comes before the name here, the reverse of the other constructor: new
        // ModelDirectAccess("x", "Help") stores image "x", name "Help" and leaves imageR at 0.
        this.image = image;
        this.name = name;
    }

    public ModelDirectAccess(String name, int imageR) {
        // image is left null in this form, so getImage returns null while getImageR returns the id
        // given.
        this.imageR = imageR;
        this.name = name;
    }

    /***********************************************
     * Getters, Setters
     *********************************************/
    @Override
    public String getImage() {
        return image;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getImageR() {
        return imageR;
    }

    /**
     * None of the getters from here to the end has a backing field; each returns null or 0, apart
     * from setType, which does nothing.
     */
    @Override
    public String getAirline() {
        return null;
    }

    @Override
    public String getArrival() {
        return null;
    }

    @Override
    public String getCinta() {
        return null;
    }

    @Override
    public CityWeather getCityWeather() {
        return null;
    }

    @Override
    public String getClima() {
        return null;
    }

    @Override
    public String getCodeFlight() {
        return null;
    }

    @Override
    public LatLng getCoordDestin() {
        return null;
    }

    @Override
    public LatLng getCoordOrigin() {
        return null;
    }

    @Override
    public Flight getCurrentFlight() {
        return null;
    }

    @Override
    public String getDate() {
        return null;
    }

    @Override
    public String getDestin() {
        return null;
    }

    @Override
    public String getFlight() {
        return null;
    }

    @Override
    public String getGrados() {
        return null;
    }

    @Override
    public String getHour() {
        return null;
    }

    @Override
    public int getIcon() {
        return 0;
    }

    @Override
    public int getIconAirlines() {
        return 0;
    }

    @Override
    public String getLargeNameAirport() {
        return null;
    }

    @Override
    public PolylineOptions getLineOptions() {
        return null;
    }

    @Override
    public String getLogoAirlines() {
        return null;
    }

    @Override
    public String getNameDestin() {
        return null;
    }

    @Override
    public String getNameOrigin() {
        return null;
    }

    @Override
    public String getOrigin() {
        return null;
    }

    @Override
    public String getShorNameAirport() {
        return null;
    }

    @Override
    public String getState() {
        return null;
    }

    @Override
    public String getStatus() {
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
    public String getTerminal() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Always null, since setType below discards its argument.
     */
    @Override
    public ContentType getType() {
        return null;
    }

    @Override
    public ExtendedWeather getWeather() {
        return null;
    }

    /**
     * Accepts any ContentType, null included, and keeps none of it.
     */
    @Override
    public void setType(ContentType type) {

    }
}
