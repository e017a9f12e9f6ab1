/*
 * Shows a flight-detail row with a multi-day weather forecast for the flight's destination
 * airport. On each bind, setupWeathers clears the row and titles it with the current flight's
 * destination airport name. It then adds one equally wide entry per forecast day, each with its
 * day name, maximum and minimum temperature, and icon. Day names arrive in Spanish and are
 * translated when the app language starts with "po" or "en"; any other language shows them as
 * given. refresh only replaces the stored flight, so the new title appears at the next bind.
 */
package com.aa2000.android.Adapter.FlightDetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aa2000.android.Application.MobileAirportsApplication;
import com.aa2000.android.Interface.DelegateAdapter;
import com.aa2000.android.Model.ExtendedWeather;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;
import com.aa2000.android.Util.ChangeColor;
import com.aa2000.android.Util.Utils;

import java.util.List;

public class ExtendedWeatherAdapter implements DelegateAdapter {

  private Context context;
  private Flight flight;

  /**
   * Reference holder
   */
  private ExtendedWeatherFlightHolder holder;

  private RecyclerView weathersList;

  private List<ExtendedWeather> extendedWeathers;

  public ExtendedWeatherAdapter(List<ExtendedWeather> extendedWeathers, Flight flight, Context context) {
    this.flight = flight;
    this.context = context;
    this.extendedWeathers = extendedWeathers;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext()).inflate(
        R.layout.adapter_flight_detail_extended_weather,
        parent,
        false);
    return new ExtendedWeatherFlightHolder(view);
  }

  @Override
  public void refresh(Flight flight) {
    // Only the flight used for the title is replaced; the forecast list stays the one given to the
    // constructor.
    this.flight = flight;
  }

  @Override
  public void onBindViewHolderDelegate(RecyclerView.ViewHolder holder, Integer position) {
    this.holder = (ExtendedWeatherFlightHolder) holder;
    this.holder.setupWeathers();
  }

  private class ExtendedWeatherFlightHolder extends RecyclerView.ViewHolder{

    private LinearLayout linearContainer;
    private LinearLayout ctxExtendWeather;
    private TextView airportTitle;

    public ExtendedWeatherFlightHolder(View view) {
      super(view);
      this.ctxExtendWeather = (LinearLayout) view.findViewById(R.id.ctxExtendWeather);
      this.linearContainer = (LinearLayout) view.findViewById(R.id.extended_weather_linear);
      this.airportTitle = view.findViewById(R.id.airport_weather_title);
      this.linearContainer.setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setupWeathers() {
      // Clearing first stops repeated binds from appending a second copy of each day.
      this.linearContainer.removeAllViews();
      airportTitle.setText(flight.getDestinationAirport(context));
      for (ExtendedWeather extendedWeather : extendedWeathers) {
        LayoutInflater.from(context)
          .inflate(R.layout.extended_weather_item, linearContainer, false);
        addLayout(extendedWeather.getDia(), extendedWeather.getTempMin(),
                extendedWeather.getTempMax(), extendedWeather.getWeatherIcon());
      }
      // An empty list collapses the container by hiding it and also setting its width and height
      // to zero. Any entries restore wrap-content height and full width.
      ctxExtendWeather.setVisibility(extendedWeathers.size() > 0 ? View.VISIBLE : View.GONE);
      ViewGroup.LayoutParams params = ctxExtendWeather.getLayoutParams();
      params.height = extendedWeathers.size() > 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
      params.width =  extendedWeathers.size() > 0 ? ViewGroup.LayoutParams.MATCH_PARENT : 0;
      ctxExtendWeather.setLayoutParams(params);
    }

    /**
     * Add a layout with weather
     *
     * @param dia text of day
     * @param tempMin text of min temperature
     * @param tempMax text of max temperature
     * @param resId R.id of icon
     */
    private void addLayout(String dia, String tempMin, String tempMax, int resId) {
      // Weight 1 gives each day an equal share of the row width; for example, five days take a
      // fifth each.
      View etaLayout = LayoutInflater.from(context).inflate(R.layout.extended_weather_item, linearContainer, false);
      ((LinearLayout.LayoutParams) etaLayout.getLayoutParams()).weight = 1.0f;
      TextView weatherDateText = etaLayout.findViewById(R.id.weatherDate);
      String date = dia;
      // The language is read from the application context, and the "po" prefix is checked before
      // "en". Any other language keeps the name as it came from the data.
      if (Utils.getLanguage(MobileAirportsApplication.getContext()).startsWith("po")) {
        date = dayToPortuguese(dia);
      } else if (Utils.getLanguage(MobileAirportsApplication.getContext()).startsWith("en")) {
        date = dayToEnglish(dia);
      }
      weatherDateText.setText(date);
      TextView maxTemperatureText = etaLayout.findViewById(R.id.maxTemp);
      maxTemperatureText.setText(tempMax);
      TextView minTemperatureText = etaLayout.findViewById(R.id.minTemp);
      minTemperatureText.setText(tempMin);
      ImageView weatherIcon = etaLayout.findViewById(R.id.imageWheater);
      // resId is a drawable resource id; the drawable is passed through
      // ChangeColor.convertDrawableToBlueScale before it is shown.
      Drawable drawableWeather = MobileAirportsApplication.getContext().getResources().getDrawable(resId);
      Drawable convertWheaterDrawable = ChangeColor.convertDrawableToBlueScale(drawableWeather);
      weatherIcon.setImageDrawable(convertWheaterDrawable);
      linearContainer.addView(etaLayout);
    }

    /**
     * Traslates days to english.
     *
     * @param day to be translated.
     * @return day translated to english or day if there is not translation available
     */
    private String dayToEnglish(String day) {
      if (null != day) {
        // Matching ignores case, so "viernes" becomes "VIERNES" and maps to "Friday". A null day
        // is returned as null, and any spelling not listed, such as one written with an accent, is
        // returned unchanged.
        switch (day.toUpperCase()) {
          case "LUNES":
            day = "Monday";
            break;
          case "MARTES":
            day = "Tuesday";
            break;
          case "MIERCOLES":
            day = "Wednesday";
            break;
          case "JUEVES":
            day = "Thursday";
            break;
          case "VIERNES":
            day = "Friday";
            break;
          case "SABADO":
            day = "Saturday";
            break;
          case "DOMINGO":
            day = "Sunday";
            break;
          default:
            break;
        }
      }
      return day;
    }

    /**
     * Traslates days to portuguese.
     *
     * @param day to be traslated
     * @return day translated to portuguese or day if there is not translation
     */
    private String dayToPortuguese(String day) {
      if (null != day) {
        // Uses the same case-insensitive keys as dayToEnglish; for example, "domingo" comes back
        // as "Domingo", which also normalizes its capitalization.
        switch (day.toUpperCase()) {
          case "LUNES":
            day = "Segunda-feira";
            break;
          case "MARTES":
            day = "Terça-feira";
            break;
          case "MIERCOLES":
            day = "Quarta-feira";
            break;
          case "JUEVES":
            day = "Quinta-feira";
            break;
          case "VIERNES":
            day = "Sexta-feira";
            break;
          case "SABADO":
            day = "Sábado";
            break;
          case "DOMINGO":
            day = "Domingo";
            break;
          default:
            break;
        }
      }
      return day;
    }
  }

  private void setupWeather(ExtendedWeather extendedWeather){

  }
}
