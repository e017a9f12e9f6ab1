/*
 * Shows the weather at a flight's two airports as a delegate row for a host RecyclerView adapter.
 * Binding stores the holder and refresh swaps in a new flight, and both then run setupWeathers.
 * That method collapses the weather block unless the list has two non-null entries with different
 * airport names. Otherwise it decides which entry belongs to the flight's own airport, fills the
 * from and to sides with temperature text chosen by a stored unit preference, and shows each
 * weather icon after passing it through ChangeColor.convertDrawableToBlueScale.
 */
package com.aa2000.android.Adapter.FlightDetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aa2000.android.Application.MobileAirportsApplication;
import com.aa2000.android.Interface.DelegateAdapter;
import com.aa2000.android.Model.CityWeather;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;
import com.aa2000.android.Util.Utils;
import com.aa2000.android.Util.ChangeColor;

import java.util.List;

public class WeatherFlightAdapter implements DelegateAdapter {

    private Context context;
    private WeatherFlightHolder holder;
    private Flight flight;
    private List<CityWeather> weathers;

    public WeatherFlightAdapter(List<CityWeather> weather, Flight flight, Context context) {
        this.flight = flight;
        this.context = context;
        this.weathers = weather;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

        View mainHolderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_flight_detail_weather, parent, false);
        return new WeatherFlightHolder(mainHolderView);
    }

    @Override
    public void onBindViewHolderDelegate(RecyclerView.ViewHolder holder, Integer position) {
        // setupWeathers reads this field, so it must be set before that call. If refresh runs
        // before any bind, it throws on a null holder, and the catch below logs that exception.
        this.holder = (WeatherFlightHolder) holder;
        setupWeathers();
    }

    @Override
    public void refresh(Flight flight) {
        // Only the flight changes; the weather list from the constructor stays, so a refresh can
        // move entries between sides but shows no new readings.
        this.flight = flight;
        setupWeathers();
    }

    private void setupWeathers() {
        // Any exception thrown while filling the views is caught and logged, which leaves the
        // views as they were last set.
        try {
            CityWeather ctxWeather = null;
            CityWeather opWeather = null;

            // Checked left to right, so size is tested before get(1) and nulls before
            // getNombreAeropuerto; an entry whose name is null still throws here, and the catch
            // logs it.
            if (weathers == null || weathers.size() <= 1 || weathers.get(0) == null || weathers.get(1) == null || weathers.get(0).getNombreAeropuerto().equals(weathers.get(1).getNombreAeropuerto())) {
                // Hide the weather block unless there are two different airports to show
                holder.ctxWeather.setVisibility(View.GONE);
                // Zeroing both sizes along with GONE leaves no space for the block; the else
                // branch restores them because a recycled holder may arrive collapsed from an
                // earlier bind.
                ViewGroup.LayoutParams params = holder.ctxWeather.getLayoutParams();
                params.height = 0;
                params.width = 0;
                holder.ctxWeather.setLayoutParams(params);
            } else {
                holder.ctxWeather.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams params = holder.ctxWeather.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.ctxWeather.setLayoutParams(params);

                // For arrivals ("A"), the entry whose name matches the flight's own airport,
                // ignoring case, goes to the "to" side. For any other value it goes to the
                // "from" side.
                if (flight.getArrivalOrDeparture().equals("A")) {
                    // Example: list [X, Y] and flight airport x. On an arrival entry 0 matches, so
                    // X fills the to side and Y the from side; on a departure from x the same list
                    // puts X on from and Y on to.
                    if (weathers.get(0).getNombreAeropuerto().equalsIgnoreCase(flight.getAirport())) {
                        ctxWeather = weathers.get(0);
                        opWeather = weathers.get(1);
                    } else {
                        ctxWeather = weathers.get(1);
                        opWeather = weathers.get(0);
                    }
                } else {
                    if (weathers.get(0).getNombreAeropuerto().equalsIgnoreCase(flight.getAirport())) {
                        ctxWeather = weathers.get(1);
                        opWeather = weathers.get(0);
                    } else {
                        ctxWeather = weathers.get(0);
                        opWeather = weathers.get(1);
                    }
                }
                // The unit is read on every fill, so a changed preference shows on the next bind
                // or refresh; the literal is compared first, so a null preference picks getTemp.
                holder.from_temp.setText("far".equals(Utils.getTemp(context)) ? opWeather.getTempF() : opWeather.getTemp());
                // Icons come from the application context, not the adapter's; getDrawable throws
                // Resources.NotFoundException for an id with no drawable, and if that happens on
                // the to icon the from side stays filled.
                Drawable fromIcon = MobileAirportsApplication.getContext().getResources().getDrawable(opWeather.getWeatherIcon());
                fromIcon = ChangeColor.convertDrawableToBlueScale(fromIcon);
                holder.imageViewFrom.setImageDrawable(fromIcon);

                holder.to_temp.setText("far".equals(Utils.getTemp(context)) ? ctxWeather.getTempF() : ctxWeather.getTemp());
                Drawable toIcon = MobileAirportsApplication.getContext().getResources().getDrawable(ctxWeather.getWeatherIcon());
                toIcon = ChangeColor.convertDrawableToBlueScale(toIcon);
                holder.imageViewTo.setImageDrawable(toIcon);
            }

        } catch (Exception e) {
            Log.e("WeatherFlightAdapter", "Could not fill the weather views", e);
        }
    }

    /**
     * Looks up the five views once per inflated row; from_temp and imageViewFrom show opWeather,
     * to_temp and imageViewTo show ctxWeather, and the ctxWeather layout is what gets collapsed.
     */
    private class WeatherFlightHolder extends RecyclerView.ViewHolder {

        private TextView from_temp;
        private ImageView imageViewFrom;
        private TextView to_temp;
        private ImageView imageViewTo;
        private LinearLayout ctxWeather;

        public WeatherFlightHolder(View itemView) {
            super(itemView);
            ctxWeather = (LinearLayout) itemView.findViewById(R.id.ctxWeather);
            from_temp = (TextView) itemView.findViewById(R.id.temp);
            imageViewFrom = (ImageView) itemView.findViewById(R.id.imageWheater);
            to_temp = (TextView) itemView.findViewById(R.id.temp_to);
            imageViewTo = (ImageView) itemView.findViewById(R.id.imageWheaterTo);

        }
    }
}
