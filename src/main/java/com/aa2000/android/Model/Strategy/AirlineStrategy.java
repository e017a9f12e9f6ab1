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
import com.aa2000.android.Model.Airlines;
import com.aa2000.android.R;
import com.aa2000.android.Service.MobileAirportsService;

import java.util.List;

/**
 * This class implements the behavior and the behavior
 * for the user to set the desired desired Airline.
 */
public class AirlineStrategy extends BaseStrategy
        implements SpinnerDialogListener {

    private List<Airlines> airlinesList;
    /**
     * Swallows the first onItemSelected call, which Spinner makes for its initial selection once
     * the adapter is set, so only user picks count. This initializer runs after BaseStrategy's
     * constructor has already called setViews.
     */
    private Boolean firstTime = true;
    private Spinner airlineSpinner;
    private ArrayAdapter<CharSequence> airlineAdapter;
    private RadioButton airlineButton;
    private Button searchButton;
    private TextView legend;

    /**
     * Class constructor
     *
     * @param view {@link View} which controls the layout for this ViewStrategy
     * @param listener {@link OnViewClickedListener} to receive the view events
     */
    public AirlineStrategy(View view, OnViewClickedListener listener) {
        super(view,listener);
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
        Method that setup the class View variables
     */
    @Override
    protected void setViews() {
        // searchButton and legend live in the outer view, so they must be looked up before
        // mainView is narrowed to airlineLayout; showView and hideView then toggle only that
        // sub-layout.
        searchButton = (Button) mainView.findViewById(R.id.searchArrivalOrDepartureButton);
        legend = (TextView) mainView.findViewById(R.id.arrivalOrDepartureLegend);
        mainView = mainView.findViewById(R.id.airlineLayout);
        airlineSpinner = (Spinner) mainView.findViewById(R.id.airlineSpinner);
        airlineButton = (RadioButton) mainView.findViewById(R.id.airlineRadioButton);

        //"Trick" to show a button looking spinner that appears as a dialog
        airlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                airlineSpinner.performClick();
            }
        });
        //Command the showing off the spinner like a dialog and continue the query
        listener.showSpinnerDialog(this);

        //define behavior on item click
        airlineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (!AirlineStrategy.this.firstTime) {
                    AirlineStrategy.this.airlineButton.setText(AirlineStrategy.this.airlineAdapter.getItem(i));
                    //Give the main activity the information to update the text of the menu item
                    AirlineStrategy.this.listener.setItemText(airlineButton.getText().toString());
                    // Picking the header entry (index 0) sends a null airline code, but the menu
                    // text and advancing still happen.
                    String code = null;
                    //Spinner index 0 is the header entry, so airline i is at i - 1 in the list
                    if (i > 0) {
                        code = AirlineStrategy.this.airlinesList.get(i - 1).getShortName();
                    }
                    AirlineStrategy.this.listener.updateFlight("setAirline", code);
                    AirlineStrategy.this.listener.showLine(true);
                    AirlineStrategy.this.listener.goToNextItem();
                }else{
                    AirlineStrategy.this.firstTime = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Fills the spinner from the airlines stored in the local database; the header entry is
     * whatever the button shows at that moment.
     */
    @Override
    public void setSpinner(final Context context){
        //Call the local DB to obtain the airlines stored
        MobileAirportsService.getInstance(context).getAirlinesFromDb(new OnServiceFinish<Airlines>() {
            @Override
            public void onFinish(List<Airlines> result) {
                super.onFinish(result);
                // The list is kept even when there is no spinner, because onItemSelected maps
                // positions back into it. An empty result gives a one-entry array holding only the
                // header.
                AirlineStrategy.this.airlinesList = result;
                //Set the spinner elements and configure the spinner adapter
                if (airlineSpinner != null) {
                    // One extra slot for the header: with 3 airlines the array has 4 entries, and
                    // list item k sits at index k + 1.
                    String[] airlines = new String[result.size() + 1];
                    for (int i = 1; i < result.size() + 1; i++) {
                        airlines[i] = result.get(i - 1).getName();
                    }
                    //The button's current text is placed at the top of the array
                    airlines[0] = AirlineStrategy.this.airlineButton.getText().toString();
                    AirlineStrategy.this.airlineAdapter = new ArrayAdapter<>(context,
                            android.R.layout.simple_spinner_item, airlines);
                    AirlineStrategy.this.airlineAdapter.setDropDownViewResource(
                            android.R.layout.simple_spinner_dropdown_item);
                    AirlineStrategy.this.airlineSpinner.setAdapter(AirlineStrategy.this.airlineAdapter);
                }
            }

            // Failures are ignored; the spinner gets no adapter and airlinesList keeps its
            // previous value.
            @Override
            public void onError(String message) {

            }
        });

    }

}
