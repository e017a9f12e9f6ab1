/*
 * Holds one day of an extended forecast decoded from JSON: day label, high and low readings with
 * units, descriptions in three languages, an icon string and a numeric icon code. getTempMin and
 * getTempMax join reading and unit for display, and getWeatherIcon turns the numeric code into a
 * drawable resource id; all other members pass values through unchanged.
 */
package com.aa2000.android.Model;

import com.aa2000.android.R;
import com.google.gson.annotations.SerializedName;

public class ExtendedWeather {

    @SerializedName("dia")
    private String dia;

    @SerializedName("highunit")
    private String highunit;

    @SerializedName("high")
    private String high;

    @SerializedName("slowunit")
    private String slowunit;

    @SerializedName("slow")
    private String slow;

    @SerializedName("texto")
    private String texto;

    @SerializedName("textoen")
    private String textoen;

    @SerializedName("textobr")
    private String textobr;

    /**
     * icono and iconoid are separate fields; getWeatherIcon reads only iconoid, so setIcono does
     * not change the drawable chosen.
     */
    @SerializedName("icono")
    private String icono;

    /**
     * Has no SerializedName and no setter, so it is filled only from a JSON key spelled iconoid,
     * and stays null if that key is absent.
     */
    private Integer iconoid;


    public String getDia() {
        return dia;
    }

    public void setDia(String dia) {
        this.dia = dia;
    }

    public String getHighunit() {
        return highunit;
    }

    public void setHighunit(String highunit) {
        this.highunit = highunit;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getSlowunit() {
        return slowunit;
    }

    public void setSlowunit(String slowunit) {
        this.slowunit = slowunit;
    }

    public String getSlow() {
        return slow;
    }

    public void setSlow(String slow) {
        this.slow = slow;
    }

    /**
     * Takes the low from slow and slowunit, so slow "12" with slowunit "C" gives "12°C", with no
     * space, unlike the "° " used by CityWeather.
     */
    public String getTempMin() {
        return getSlow() + "°" + getSlowunit();
    }

    /**
     * Built the same way from high and highunit; a missing part shows as null.
     */
    public String getTempMax() {
        return getHigh() + "°" + getHighunit() ;
    }

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }

    public String getTextoen() {
        return textoen;
    }

    public void setTextoen(String textoen) {
        this.textoen = textoen;
    }

    public String getTextobr() {
        return textobr;
    }

    public void setTextobr(String textobr) {
        this.textobr = textobr;
    }

    public String getIcono() {
        return icono;
    }

    public void setIcono(String icono) {
        this.icono = icono;
    }

    /**
     * Unboxing iconoid throws a NullPointerException when it is null; the table matches
     * CityWeather.getWeatherIcon case for case, so change both together.
     */
    public int getWeatherIcon()
    {
        //check which image should be shown according to their ID
        //current weather icons
        switch (iconoid) {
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

            // 15, 16 and 42 share the storm drawable across two case groups.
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

            // Unlisted codes, such as 9, 10, 27, 28, 0 or anything above 44, get the same drawable
            // as 30.
            default:
                return R.drawable.icon_w_hot;

        }
    }
}
