/*
 * Drives the step where the user types a flight number or says they have none, turning the text
 * fields into query updates and menu text through the shared listener. setViews, run by the
 * BaseStrategy constructor, wires every field and button once; the letter and number fields then
 * pass focus between each other while each edit rewrites the flight number and the menu item.
 * Choosing the "have number" option only reveals the input panel, while choosing the other option
 * clears the flight number and moves on. hideView collapses the panel again.
 */
package com.aa2000.android.Model.Strategy;

import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aa2000.android.Interface.OnViewClickedListener;
import com.aa2000.android.R;

public class FlightNumberStrategy extends BaseStrategy{

        /**
         * Looked up in the whole passed-in view, outside the flight number layout, and hidden on
         * the first click.
         */
        private TextView legend;
        private EditText flightNumberLetter;
        private EditText flightNumberNumber;
        /**
         * Panel holding the two text fields and the search button, shown only after the "have
         * number" option is clicked.
         */
        private View secondaryView;
        private RadioButton haveNumber;

        public FlightNumberStrategy(View view, OnViewClickedListener listener) {
            super(view,listener);
        }

        @Override
        protected void performClick() {
            legend.setVisibility(View.GONE);
        }

        @Override
        protected void setViews() {
            //--ASSIGNING VIEWS
            secondaryView = mainView.findViewById(R.id.enter_flight_number_view);
            // The panel and the legend must be looked up before mainView is narrowed, because
            // neither sits inside the flight number layout.
            legend = (TextView) mainView.findViewById(R.id.arrivalOrDepartureLegend);
            // From here on mainView is only this layout, so showView and hideView toggle just this
            // block.
            mainView = mainView.findViewById(R.id.flightNumberLayout);
            haveNumber = (RadioButton) mainView.findViewById(R.id.haveNumber);
            final RadioButton notHaveNumber = (RadioButton) mainView.findViewById(R.id.notHaveNumber);
            flightNumberLetter = (EditText) secondaryView.findViewById(R.id.flightNumberLetter);
            flightNumberNumber = (EditText) secondaryView.findViewById(R.id.flightNumberNumber);

            //--MAKING EDIT TEXTS TO SHOW/HIDE BUTTONS CORRECTLY
            flightNumberLetter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Each listener is attached to the field whose id it checks, so the branch
                    // depends on hasFocus alone: the buttons are hidden while a field is being
                    // edited and come back when it loses focus.
                    if(v.getId()==R.id.flightNumberLetter && !hasFocus) {
                        listener.showButtons();
                    } else {
                        listener.hideButtons();
                    }
                }
            });

            flightNumberNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(v.getId()==R.id.flightNumberNumber && !hasFocus){
                        listener.showButtons();
                    }else{
                        listener.hideButtons();
                    }
                }
            });

            //--MAKE FLIGHT NUMBER INPUT BEHAVE CORRECTLY
            flightNumberNumber.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Deleting the last digit sends focus back to the letter field, so backspace
                    // carries on into the letters.
                    if(flightNumberNumber.length()==0)
                        flightNumberLetter.requestFocus();
                }
                @Override
                public void afterTextChanged(Editable s) {
                    // The query gets letters and digits joined by a space while the menu text has
                    // none; for example "AR" and "1234" give "AR 1234" and "AR1234".
                    listener.updateFlight("setFlightNumber",
                            flightNumberLetter.getText().toString() + " " + flightNumberNumber.getText().toString());
                    listener.setItemText(flightNumberLetter.getText().toString()
                            + flightNumberNumber.getText().toString());
                    // The line is shown only once at least two digits are in place.
                    if (flightNumberNumber.length() > 1) {
                        listener.showLine(true);
                    }
                    // Four digits are taken as a full number, so the keyboard is closed and the
                    // buttons come back without waiting for a focus change.
                    if(s.length()==4) {
                        listener.hideKeyBoard(flightNumberNumber);
                        listener.showButtons();
                    }
                }
            });
            flightNumberLetter.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // This repeats the menu update from afterTextChanged, so the menu follows the
                    // letters even before the query is rewritten.
                    listener.setItemText(flightNumberLetter.getText().toString()
                                    + flightNumberNumber.getText().toString());
                }
                @Override
                public void afterTextChanged(Editable s) {
                    listener.updateFlight("setFlightNumber",
                            flightNumberLetter.getText().toString() + " " + flightNumberNumber.getText().toString());
                    listener.setItemText(flightNumberLetter.getText().toString()
                            + flightNumberNumber.getText().toString());
                    // Two letters complete the prefix, so focus jumps to the digit field; together
                    // with the backspace rule above, typing flows across both fields.
                    if(s.length()==2)
                        flightNumberNumber.requestFocus();
                }
            });

            //--MAKE SEARCH BUTTON START THE FLIGHT NUMBER SEARCH
            Button searchButton = (Button) secondaryView.findViewById(R.id.searchButton);
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same two-digit minimum as the line rule applies here; a shorter number
                    // shows a snackbar and no search starts.
                    if(flightNumberNumber.getText().length()>1) {
                        listener.hideKeyBoard(flightNumberLetter);
                        listener.setItemText(flightNumberLetter.getText().toString()
                                + flightNumberNumber.getText().toString());
                        listener.showLine(true);
                        listener.onSearchFlightNumberClicked();
                    }else{
                        Snackbar.make(flightNumberNumber, R.string.error_not_full_flight_number,
                                Snackbar.LENGTH_SHORT).show();
                    }
                }
            });

            //--LISTENERS THAT SHOW AND HIDE THE FLIGHT NUMBER INPUT AND BUTTONS
            haveNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    secondaryView.setVisibility(View.VISIBLE);
                }
            });

            notHaveNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.showButtons();
                    secondaryView.setVisibility(View.GONE);
                    listener.showLine(true);
                    // An empty string clears any number typed earlier from the query.
                    listener.updateFlight("setFlightNumber", "");
                    listener.setItemText(notHaveNumber.getText().toString()+"\n");
                    listener.goToNextItem();
                }
            });

        }

        @Override
        public void showView(){
            super.showView();
        }

        @Override
        public void hideView(){
            super.hideView();
            secondaryView.setVisibility(View.GONE);
            // The "have number" option stays checked only if letters were typed, so closing the
            // step with an empty field does not leave it selected.
            if(flightNumberLetter.getText().length()==0)
                haveNumber.setChecked(false);
        }
    }
