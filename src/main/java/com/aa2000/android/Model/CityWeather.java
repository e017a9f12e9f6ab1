/*
 * Carries current weather for one airport as decoded from JSON, with descriptions in three
 * languages, Celsius and Fahrenheit readings kept as strings, and a numeric icon code. Getters
 * return fields raw, except getTemp and getTempF, which join value and unit for display, and
 * getWeatherIcon, which turns the code into a drawable resource id.
 */
package com.aa2000.android.Model;

import com.aa2000.android.R;
import com.google.gson.annotations.SerializedName;

public class CityWeather {

    /**
     * temp and tempf carry no SerializedName, so under Gson's default naming they match JSON keys
     * spelled exactly like the field names; renaming them breaks that match.
     */
    private String temp;

    @SerializedName("textoen")
    private String descripcionClima_en;

    @SerializedName("texto")
    private String descripcionClima_es;

    @SerializedName("textobr")
    private String descripcionClima_pt;

    @SerializedName("arpt")
    private String nombreAeropuerto;

    @SerializedName("tempunit")
    private String tempUnit;

    @SerializedName("tempunitf")
    private String tempUnitF;

    /**
     * Boxed and without a setter, so it only gets a value from deserialization; when the key is
     * absent it stays null.
     */
    @SerializedName("iconoid")
    private Integer iconoID;

    private String tempf;

    public String getDescripcionClima_es() {
        return descripcionClima_es;
    }

    public void setDescripcionClima_es(String descripcionClima_es) {
        this.descripcionClima_es = descripcionClima_es;
    }

    public String getDescripcionClima_en() {
        return descripcionClima_en;
    }

    public void setDescripcionClima_en(String descripcionClima_en) {
        this.descripcionClima_en = descripcionClima_en;
    }

    public String getDescripcionClima_pt() {
        return descripcionClima_pt;
    }

    public void setDescripcionClima_pt(String descripcionClima_pt) {
        this.descripcionClima_pt = descripcionClima_pt;
    }

    public String getNombreAeropuerto() {
        return nombreAeropuerto;
    }

    public void setNombreAeropuerto(String nombreAeropuerto) {
        this.nombreAeropuerto = nombreAeropuerto;
    }

    public String getTempUnit() {
        return tempUnit;
    }

    public void setTempUnit(String tempUnit) {
        this.tempUnit = tempUnit;
    }

    /**
     * Builds display text such as "21° C" from temp "21" and tempUnit "C"; a missing part shows as
     * the text null.
     */
    public String getTemp() {
        return temp + "° " + tempUnit;
    }

    public String getTempF() {
        return tempf + "° " + tempUnitF;
    }

    /**
     * Unlike getTempF, returns the raw Fahrenheit value with no degree sign or unit.
     */
    public String getTempf() {
        return tempf;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getTempUnitF() {
        return tempUnitF;
    }

    public void setTempUnitF(String tempUnitF) {
        this.tempUnitF = tempUnitF;
    }


    /**
     * Unboxing iconoID in the switch throws a NullPointerException when it is null; the mapping
     * repeats the one in ExtendedWeather, so edits must be made in both.
     */
    public int getWeatherIcon()
    {
        //check which image should be shown according to their ID
        //current weather icons
        switch (iconoID) {
            case 1:
            case 2:
            case 3:
            case 33:
            case 34:
                return R.drawable.icon_w_sunny;

            case 4:
            case 35:
            case 36:
                return R.drawable.icon_w_partly_cloudy;

            case 5:
                return R.drawable.icon_w_hazy_sun;

            case 6:
            case 7:
            case 38:
                return R.drawable.icon_w_cloudy;

            case 8:
                return R.drawable.icon_w_covered;

            case 11:
            case 37:
                return R.drawable.icon_w_fog;
            case 12:
            case 13:
            case 18:
            case 40:
                return R.drawable.icon_w_rain;

            case 14:
            case 39:
                return R.drawable.icon_w_partial_cloudy_rain;

            // Codes 15, 16 and 42 all map to the same storm drawable, split over two case groups.
            case 16:
            case 15:
                return R.drawable.icon_w_electric_storm;

            case 41:
            case 17:
                return R.drawable.icon_w_partial_cloudy_electric_thunders;

            case 42:
                return R.drawable.icon_w_electric_storm;

            case 19:
            case 20:
            case 25:
                return R.drawable.icon_w_cloudy_neviscas;

            case 43:
            case 21:
                return R.drawable.icon_w_partial_cloudy_neviscas;

            case 22:
            case 23:
            case 24:
                return R.drawable.icon_w_snow;

            case 26:
            case 29:
                return R.drawable.icon_w_rain_snow;

            case 30:
                return R.drawable.icon_w_hot;

            case 31:
                return R.drawable.icon_w_cold;

            case 32:
                return R.drawable.icon_w_windy;

            case 44:
                return R.drawable.icon_w_partial_cloudy_snow;

            // Any code not listed, such as 9, 10, 27, 28 or anything above 44, falls here and gets
            // the same drawable as 30.
            default:
                return R.drawable.icon_w_hot;

        }


    }

}
