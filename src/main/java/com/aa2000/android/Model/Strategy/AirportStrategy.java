package com.aa2000.android.Model.Strategy;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.aa2000.android.Interface.OnServiceFinish;
import com.aa2000.android.Interface.OnViewClickedListener;
import com.aa2000.android.Interface.SpinnerDialogListener;
import com.aa2000.android.Model.Airport;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;

import java.util.List;

/**
 * This class implements the behavior and the behavior
 * for the user to set the desired Airport.
 */
public class AirportStrategy extends BaseStrategy
        implements SpinnerDialogListener {

    private List<Airport> airportList;
    /**
     * Swallows the first onItemSelected call, the one Spinner makes for its initial selection once
     * the adapter is set. The initializer runs only after BaseStrategy's constructor has called
     * setViews.
     */
    private Boolean firstTime = true;
    private Spinner airportSpinner;
    private ArrayAdapter<CharSequence> airportAdapter;
    private RadioButton airportButton;
    private Button searchButton;
    private TextView legend;
    private TextView title;
    private Boolean isArrival = false;
    /**
     * Assigned only after BaseStrategy's constructor has run setViews, so it is null during
     * setViews; it is read later, inside the selection listener.
     */
    private Context context;

    /**
     * Class constructor
     *
     * @param view {@link View} which controls the layout for this ViewStrategy
     * @param listener {@link OnViewClickedListener} to receive the view events
     * @param context {@link Context} used to obtain strings which are localized (translated)
     */
    public AirportStrategy(View view, OnViewClickedListener listener, Context context) {
        super(view,listener);
        this.context = context;
    }

    /**
     * Method to set if a leaving or a arriving Airport is going to be obtained
     *
     * @param isArrival {@link Boolean} true it the arrival Airport is the input
     */
    public void setIsArrival(Boolean isArrival){
        this.isArrival = isArrival;
        // title comes from setViews, so this needs a constructed instance. true shows the
        // departure_airport title, false the arrival_airport one.
        if(this.isArrival) {
            title.setText(context.getString(R.string.departure_airport));
        }
        else {
            title.setText(context.getString(R.string.arrival_airport));
        }
    }

    @Override
    protected void performClick() {
        legend.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideView(){
        super.hideView();
        searchButton.setVisibility(View.GONE);
    }

    /*
        Method that assigns class View variables
     */
    @Override
    protected void setViews() {
        // searchButton and legend belong to the outer view, so they are found before mainView is
        // narrowed to airportLayout.
        searchButton = (Button) mainView.findViewById(R.id.searchArrivalOrDepartureButton);
        legend = (TextView) mainView.findViewById(R.id.arrivalOrDepartureLegend);
        mainView = mainView.findViewById(R.id.airportLayout);
        title = (TextView) mainView.findViewById(R.id.airportTitle);
        airportSpinner = (Spinner) mainView.findViewById(R.id.airportSpinner);
        airportButton = (RadioButton) mainView.findViewById(R.id.airportRadioButton);

        //"Trick" to show a button looking spinner that appears as a dialog
        airportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                airportSpinner.performClick();
            }
        });
        //Command the showing off the spinner like a dialog and continue the query
        listener.showSpinnerDialog(this);

        //define behavior on item click
        airportSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!firstTime) {
                    // Choosing the header resets the button and menu text but calls neither
                    // updateFlight nor showLine, and never advances.
                    if(i == 0){
                        airportButton.setText(R.string.airport);
                        listener.setItemText(context.getResources().getString(R.string.airport));
                    }else {
                        airportButton.setText(airportAdapter.getItem(i));
                        // The menu shows the airport's short name while the button shows its full
                        // name.
                        listener.setItemText(airportList.get(i - 1).getShortName());
                        listener.showLine(true);
                        //Spinner index 0 is the header entry, so airport i is at i - 1 in the list
                        listener.updateFlight("setDestinyOrigin", airportList.get(i - 1).getShortName());
                    }
                }else{
                    firstTime = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public void setSpinner(final Context context){
        //Call the local DB to obtain the airports stored
        MobileAirportsService.getInstance(context).getAirportFromDB(new OnServiceFinish<Airport>() {
            @Override
            public void onFinish(List<Airport> result) {
                super.onFinish(result);
                // Kept even without a spinner, since selections index into it; an empty result
                // leaves only the header entry.
                airportList = result;
                //Set the spinner elements and configure the spinner adapter
                if (airportSpinner != null) {
                    // One extra slot for the header: 5 airports give 6 entries, with list item k
                    // at index k + 1.
                    String[] airports = new String[result.size() + 1];
                    for (int i = 1; i < result.size() + 1; i++) {
                        airports[i] = result.get(i - 1).getFullName();
                    }
                    //The button's current text is placed at the top of the array
                    airports[0] = airportButton.getText().toString();
                    airportAdapter = new ArrayAdapter<CharSequence>(context,
                            android.R.layout.simple_spinner_item, airports);
                    airportAdapter.setDropDownViewResource(
                            android.R.layout.simple_spinner_dropdown_item);
                    airportSpinner.setAdapter(airportAdapter);
                }
            }

            // Failures are ignored; the spinner keeps no adapter.
            @Override
            public void onError(String message) {

            }
        });
    }
}
