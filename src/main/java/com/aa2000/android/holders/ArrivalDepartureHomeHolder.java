/*
 * Binds one flight to an arrival/departure row on the home screen. onBind skips rows whose type is
 * the adapter's EMTPY marker. Otherwise it fills in the hour, destination or origin, flight
 * number, airline and status. It then appends the time part of the landing or estimated time to
 * the status and sets the status color.
 */
package com.aa2000.android.holders;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aa2000.android.Adapter.home.ArrivalDepartureHomeAdapter;
import com.aa2000.android.Model.Flight;
import com.aa2000.android.R;

public class ArrivalDepartureHomeHolder extends RecyclerView.ViewHolder {

    private LinearLayout ctxArrival;
    private TextView tv_hour;
    private TextView tv_flight;
    private TextView tv_code;
    private TextView tv_airline;
    private TextView tv_status;
    private ImageView imageEmpty;
    /**
     * Text colors taken from the inflated layout at construction. A recycled row can get its
     * original color back after showing a flight with a custom color.
     */
    private ColorStateList defaultStatusColors;

    public ArrivalDepartureHomeHolder(View itemView) {
        super(itemView);

        ctxArrival = (LinearLayout) itemView.findViewById(R.id.ctxArrival);
        tv_hour = (TextView) itemView.findViewById(R.id.tv_hour);
        tv_flight = (TextView) itemView.findViewById(R.id.tv_flight);
        tv_code = (TextView) itemView.findViewById(R.id.tv_code);
        tv_airline = (TextView) itemView.findViewById(R.id.tv_airline);
        tv_status = (TextView) itemView.findViewById(R.id.tv_status);
        defaultStatusColors = tv_status.getTextColors();
    }


    public void onBind(Context context, Flight sources) {
        if (sources.getType() != ArrivalDepartureHomeAdapter.EMTPY) {
            ctxArrival.setTag(sources);
            // Shows the second space-separated field, so the value must hold a date part, a space
            // and then the time.
            tv_hour.setText(sources.getOriginalDate().split(" ")[1]);
            tv_flight.setText(sources.getDestinyOrigin());
            tv_code.setText(sources.getFlightNumber());
            tv_airline.setText(sources.getAirline());
            tv_status.setText(sources.getStatus(context));

            // A landing time takes precedence over an estimated one, and only its time part is
            // appended. A status S with a landing time ending in " 14:30" becomes "S 14:30".
            if (sources.getLandingTime() != null && !sources.getLandingTime().isEmpty()) {
                String[] fecha = sources.getLandingTime().split(" ");

                tv_status.setText(tv_status.getText()+" "+fecha[1]);

            } else if (sources.getEstimatedTime() != null && !sources.getEstimatedTime().isEmpty()) {

                String[] fecha = sources.getEstimatedTime().split(" ");
                tv_status.setText(tv_status.getText()+" "+fecha[1]);

            }

            // A non-empty color must be in a form Color.parseColor accepts. An empty one restores
            // the row's original text color.
            if (!sources.getColor().isEmpty()) {
                tv_status.setTextColor(Color.parseColor(sources.getColor()));
            } else {
                tv_status.setTextColor(defaultStatusColors);
            }
        }
    }
}
