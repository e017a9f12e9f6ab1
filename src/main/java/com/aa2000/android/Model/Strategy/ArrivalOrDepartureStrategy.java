package com.aa2000.android.Model.Strategy;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aa2000.android.Interface.OnViewClickedListener;
import com.aa2000.android.R;

/**
 * This class implements the behavior and the behavior
 * for the user to set if he/she is looking for a arriving or a leaving
 * airport
 */
public class ArrivalOrDepartureStrategy extends BaseStrategy{

    /**
     * Both are found in setViews, which runs from the base constructor, so they exist before any
     * click.
     */
    private RadioButton departure, arrival;
    private Button searchButton;
    private TextView legend;

    /**
     * Class constructor
     *
     * @param view {@link View} which controls the layout for this ViewStrategy
     * @param listener {@link OnViewClickedListener} to receive the view events
     */
    public ArrivalOrDepartureStrategy(View view, OnViewClickedListener listener) {
        super(view,listener);
    }

    @Override
    protected void performClick() {
        // The search button appears only once one of the two options is checked.
        if(arrival.isChecked()||departure.isChecked())
            searchButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setViews() {
        // These two belong to the outer view and must be found before mainView is narrowed to
        // arrivalOrDepartureLayout.
        searchButton = (Button) mainView.findViewById(R.id.searchArrivalOrDepartureButton);
        legend = (TextView) mainView.findViewById(R.id.arrivalOrDepartureLegend);
        mainView = mainView.findViewById(R.id.arrivalOrDepartureLayout);

        arrival = (RadioButton) mainView.findViewById(R.id.arrival);

        //Listener that updates the text in the menu when necessary
        arrival.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the newly checked button acts; the one being unchecked fires this listener
                // with false and is ignored.
                if(isChecked) {
                    listener.setItemText(arrival.getText().toString()+"\n");
                    listener.showLine(true);
                    // Arrival is sent as "A" and passes true; departure sends "D" and passes
                    // false.
                    listener.updateFlight("setArrivalOrDeparture", "A");
                    searchButton.setVisibility(View.VISIBLE);
                    listener.setArrivalOrDepartureAirport(true);
                    legend.setVisibility(View.GONE);
                    listener.goToNextItem();
                }
            }
        });

        departure = (RadioButton) mainView.findViewById(R.id.departure);

        //Listener that updates the text in the menu when necessary
        departure.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    listener.setItemText(departure.getText().toString()+"\n");
                    listener.showLine(true);
                    listener.updateFlight("setArrivalOrDeparture", "D");
                    searchButton.setVisibility(View.VISIBLE);
                    listener.setArrivalOrDepartureAirport(false);
                    legend.setVisibility(View.GONE);
                    listener.goToNextItem();
                }
            }
        });
    }

    @Override
    public void hideView() {
        super.hideView();
        searchButton.setVisibility(View.GONE);
    }

}
