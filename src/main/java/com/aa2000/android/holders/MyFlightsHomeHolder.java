/*
 * A RecyclerView row that shows one of the user's flights, or a placeholder when there is no
 * flight to show. onBind picks which child panel is visible. With no item, it shows the empty
 * panel when isOn is true and the no-internet panel when it is false. With an item, it shows the
 * data panel and loadFlightDetail fills in the logo, number, terminal, belt, status, date, time
 * and route. Whether the flight is an arrival or a departure decides which route side gets the
 * airport name from MobileAirportsService.
 */
package com.aa2000.android.holders;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aa2000.android.Fragment.home_new_2018.home_new_models.generic_model_list.GenericListItem;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;
import com.aa2000.android.Util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyFlightsHomeHolder extends RecyclerView.ViewHolder {
    //region properties
    private String TAG = MyFlightsHomeHolder.class.getName();
    //endregion

    //region layouts
    private LinearLayout ctxMyFlights;
    private LinearLayout ctxData;
    private LinearLayout ctxInternet;
    private LinearLayout ctxEmpty;
    private ImageView airlineLogo;
    private TextView tv_origin_data;
    private TextView tv_destin_data;
    private TextView tv_arrival_data;
    private TextView tv_date_data;
    private TextView tv_code_flight;
    private TextView tv_terminal_data;
    private TextView tv_cinta_data;
    private TextView tv_state_data;
    /**
     * Text colors of the status view as inflated from the layout, kept so a flight without its own
     * color can get them back on a recycled row.
     */
    private ColorStateList defaultStateColors;
    //endregion

    //region constructor
    public MyFlightsHomeHolder(View view) {
        super(view);
        ctxMyFlights = (LinearLayout) view.findViewById(R.id.ctxMyFlights);
        ctxData = (LinearLayout) view.findViewById(R.id.ctxData);
        ctxInternet = (LinearLayout) view.findViewById(R.id.ctxInternet);
        ctxEmpty = (LinearLayout) view.findViewById(R.id.ctxEmpty);

        airlineLogo = (ImageView) view.findViewById(R.id.airlineLogo);
        tv_origin_data = (TextView) view.findViewById(R.id.tv_origin_data);
        tv_destin_data = (TextView) view.findViewById(R.id.tv_destin_data);
        tv_arrival_data = (TextView) view.findViewById(R.id.tv_arrival_data);
        tv_date_data= (TextView) view.findViewById(R.id.tv_date_data);
        tv_code_flight= (TextView) view.findViewById(R.id.tv_code_flight);
        tv_terminal_data= (TextView) view.findViewById(R.id.tv_terminal_data);
        tv_cinta_data = (TextView) view.findViewById(R.id.tv_cinta_data);
        tv_state_data = (TextView) view.findViewById(R.id.tv_state_data);
        // Read here, before any bind changes the status color, so it holds the layout's own
        // colors.
        defaultStateColors = tv_state_data.getTextColors();
    }
    //endregion

    //region set data
    public void onBind(Context context, GenericListItem genericListItem, boolean isOn) {
        // With no item the data panel is always hidden, and isOn makes exactly one of the empty
        // and no-internet panels visible. The data views keep the previous flight's text, but they
        // are hidden.
        if (genericListItem == null) {
            Log.e(TAG, "MyFlightsHomeHolder(A)");
            ctxEmpty.setVisibility(isOn?View.VISIBLE:View.GONE);
            ctxData.setVisibility(View.GONE);
            ctxInternet.setVisibility(isOn?View.GONE:View.VISIBLE);
        }
        else {
            Log.e(TAG, "MyFlightsHomeHolder(B)");
            // Stores the bound Flight as the container's tag, replacing the flight from any
            // earlier bind of this recycled row.
            ctxMyFlights.setTag(genericListItem.getCurrentFlight());
            ctxEmpty.setVisibility(View.GONE);
            ctxData.setVisibility(View.VISIBLE);
            ctxInternet.setVisibility(View.GONE);
            loadFlightDetail(context, genericListItem);
        }

    }
    //endregion

    //region instance
    private void loadFlightDetail(Context context, GenericListItem genericListItem) {
        Flight currentFlight = genericListItem.getCurrentFlight();
        //region Logo
        String logo = currentFlight != null && currentFlight.getLogo() != null ? currentFlight.getLogo() : "";
        ImageLoader.getInstance().displayImage(logo, airlineLogo);
        //endregion

        // region code
        tv_code_flight.setText(currentFlight.getFlightNumber());
        //endregion

        // region Terminal
        tv_terminal_data.setText(currentFlight.getTerminal());
        //endregion

        // region Cinta
        tv_cinta_data.setText(currentFlight.getCintaDeEquipaje());
        //endregion

        // region Status
        tv_state_data.setText("");
        //region Status Color
        if(!currentFlight.getColor().isEmpty()){
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on text it cannot parse.
            tv_state_data.setTextColor(Color.parseColor(currentFlight.getColor()));
        } else {
            // Resets to the layout colors so a recycled row does not keep the previous flight's
            // status color.
            tv_state_data.setTextColor(defaultStateColors);
        }
        //endregion
        //region Status Text
        if(currentFlight.getStatus(context) != null && !currentFlight.getStatus(context).isEmpty())
            tv_state_data.setText(currentFlight.getStatus(context));

        // Landing time takes priority over estimated time, and the chosen time is appended to the
        // status text. The value must contain a space, because index 1 of the split is taken. For
        // example, "10/05/2018 14:35" gives "14:35", and status "Aterrizado" becomes "Aterrizado
        // 14:35". With no status the text starts with a space.
        if(currentFlight.getLandingTime() != null && !currentFlight.getLandingTime().isEmpty()){
            String schedule = currentFlight.getLandingTime().split(" ")[1];
            tv_state_data.setText(tv_state_data.getText() + " "  + schedule );
        }
        else if(currentFlight.getEstimatedTime() != null && !currentFlight.getEstimatedTime().isEmpty()){
            // Reached only when there is no landing time. The same rule applies: the time is the
            // second space-separated token.
            String schedule = currentFlight.getEstimatedTime().split(" ")[1];
            tv_state_data.setText(tv_state_data.getText() + " "  + schedule );
        }
        //endregion
        //endregion

        // region date
        tv_date_data.setText(DateUtils.getDateMMMddYYYYFromServiceDate(context, currentFlight.getOriginalDate()));
        //endregion

        // region time
        tv_arrival_data.setText(DateUtils.getHHmmFromServiceDate(currentFlight.getOriginalDate()));
        //endregion

        if(currentFlight.getArrivalOrDeparture().equals("A") ){
            // "A" marks an arrival: blue badge, arrival icon, and the flight's own airport
            // as destination. Any other value is treated as a departure.
            tv_code_flight.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_two_round_corners_blue));
            tv_code_flight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_arrival, 0, 0, 0);
            // For an arrival, the destination is the name of the flight's own airport, looked up
            // by its short name.
            tv_destin_data.setText(MobileAirportsService.getInstance(context).getAirportByShortName(currentFlight.getAirport()).getName());

            // A multi-stop route is split on " > " and only the first stop is shown. For example,
            // "Madrid > Sao Paulo" shows "Madrid". A ">" without spaces around it does not split,
            // so the whole string is shown.
            if(currentFlight.getDestinyOrigin().contains(">")){
                List<String> items = new ArrayList<String>();
                Collections.addAll(items, currentFlight.getDestinyOrigin().split(" > "));
                tv_origin_data.setText(items.get(0));
            } else {
                tv_origin_data.setText(currentFlight.getDestinyOrigin());
            }
        }else {
            // Departure: green badge, and the flight's own airport as origin.
            tv_code_flight.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_two_round_corners_green));
            tv_code_flight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_departure, 0, 0, 0);

            // For a departure, the first stop of a " > " route becomes the destination. For
            // example, "Lima > Miami" shows "Lima".
            if(currentFlight.getDestinyOrigin().contains(">")){
                List<String> items = new ArrayList<String>();
                Collections.addAll(items, currentFlight.getDestinyOrigin().split(" > "));
                tv_destin_data.setText(items.get(0));
            } else {
                tv_destin_data.setText(currentFlight.getDestinyOrigin());
            }
            // The flight's own airport is the origin of a departure.
            tv_origin_data.setText(MobileAirportsService.getInstance(context).getAirportByShortName(currentFlight.getAirport()).getName());
        }
    }
    //endregion
}
