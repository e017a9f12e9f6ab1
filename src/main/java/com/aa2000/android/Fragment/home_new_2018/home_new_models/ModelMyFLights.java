/*
 * Carries one flight entry for the generic list in one of three shapes, chosen by constructor. The
 * first takes an airline icon int plus eight text fields, the second takes an airline logo string
 * plus the same eight fields, and the third takes a whole Flight object. Only the fields the
 * chosen constructor sets hold values; the rest keep Java defaults, null or 0 for iconAirlines.
 * The getters for those fields return them directly, every other GenericListItem getter returns a
 * fixed null or 0, and setType does nothing.
 */
package com.aa2000.android.Fragment.home_new_2018.home_new_models;

import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.ContentType;
import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListItem;
import com.aa2000.android.Model.CityWeather;
import com.aa2000.android.Model.ExtendedWeather;
import com.aa2000.android.Model.Flight;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

public class ModelMyFLights implements GenericListItem {

    /**
     * The fields have package-private access, so classes in this package can read or overwrite
     * them without going through a constructor.
     */
    int iconAirlines;
    String origin;
    String destin;
    String arrival;
    String date;
    String codeFlight;
    String terminal;
    String cinta;
    String state;
    /**
     * Only the second constructor sets logoAirlines, and only the first sets iconAirlines, so at
     * most one of the two is filled.
     */
    String logoAirlines;


    /**
     * Only the third constructor sets this field. With it, all text fields stay null and
     * iconAirlines stays 0.
     */
    Flight currentFlight;

    /**
     * The int or String type of the first argument picks the overload. For example, new
     * ModelMyFLights(null, ...) resolves to the String constructor, because null cannot convert to
     * int.
     */
    public ModelMyFLights(int iconAirlines, String origin, String destin, String arrival, String date, String codeFlight, String terminal, String cinta, String state) {
        this.iconAirlines = iconAirlines;
        this.origin = origin;
        this.destin = destin;
        this.arrival = arrival;
        this.date = date;
        this.codeFlight = codeFlight;
        this.terminal = terminal;
        this.cinta = cinta;
        this.state = state;
    }

    public ModelMyFLights(String logoAirlines, String origin, String destin, String arrival, String date, String codeFlight, String terminal, String cinta, String state) {
        this.logoAirlines = logoAirlines;
        this.origin = origin;
        this.destin = destin;
        this.arrival = arrival;
        this.date = date;
        this.codeFlight = codeFlight;
        this.terminal = terminal;
        this.cinta = cinta;
        this.state = state;
    }

    /**
     * getOrigin, getDate and the other text getters do not read from this Flight. An item built
     * here returns null for them, and only getCurrentFlight gives data.
     */
    public ModelMyFLights(Flight currentFlight) {
        this.currentFlight = currentFlight;
    }

    /**
     * Always null, and setType ignores its argument, so the item's kind cannot be stored on it.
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
        return currentFlight;
    }

    /**
     * Returns 0 when the item was built from a logo string or from a Flight.
     */
    @Override
    public int getIconAirlines() {
        return iconAirlines;
    }

    @Override
    public String getOrigin() {
        return origin;
    }

    @Override
    public String getDestin() {
        return destin;
    }

    @Override
    public String getArrival() {
        return arrival;
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public String getCodeFlight() {
        return codeFlight;
    }

    @Override
    public String getTerminal() {
        return terminal;
    }

    @Override
    public String getCinta() {
        return cinta;
    }

    @Override
    public String getState() {
        return state;
    }

    /**
     * From here on, getters that are not backed by a field return fixed null or 0 whichever
     * constructor was used.
     */
    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getLogoAirlines() {
        return logoAirlines;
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
