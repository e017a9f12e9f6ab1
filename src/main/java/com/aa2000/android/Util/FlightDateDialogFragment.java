/*
 * Dialog fragment showing a DatePicker that blocks days before today. On OK it passes the chosen
 * day to the listener registered through setSubmitDateListener, so that listener must be set
 * before the user taps OK.
 */
package com.aa2000.android.Util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.aa2000.android.Interface.OnSubmitDateClickListener;
import com.aa2000.android.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class FlightDateDialogFragment extends DialogFragment {

    private OnSubmitDateClickListener submitDateClickListener;
    private DatePicker datePicker;
    private Calendar datePickerCalendar = new GregorianCalendar();
    /**
     * Set when the fragment is created and used as the picker's lower bound.
     */
    private Calendar currentCalendar = new GregorianCalendar();

    public void setSubmitDateListener(OnSubmitDateClickListener listener){
        submitDateClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.CloseDialogAlert);
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_fragment_fligthdate, null);
        datePicker = (DatePicker)view.findViewById(R.id.datePicker);
        // Disable datePicker days past while inflatating dialog
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Puts the minimum just before the fragment's creation time, so today can still be
            // picked.
            datePicker.setMinDate(currentCalendar.getTimeInMillis() - 1000);
        }
        else{
            final int minYear = currentCalendar.get(Calendar.YEAR);
            final int minMonth = currentCalendar.get(Calendar.MONTH);
            final int minDay = currentCalendar.get(Calendar.DAY_OF_MONTH);

            // setMinDate only exists from Honeycomb on, so older platforms start the picker at
            // today and reset it to today whenever an earlier day is picked.
            datePicker.init(minYear, minMonth, minDay, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker datePicker,int year, int month, int day) {
                    Calendar dateSelectedCal = Calendar.getInstance();
                    dateSelectedCal.set(year,month,day);

                    // dateSelectedCal keeps the current time of day, which is later than
                    // currentCalendar's, so today itself passes and only earlier days trigger the
                    // reset.
                    if(currentCalendar.after(dateSelectedCal)){
                        datePicker.init(minYear, minMonth, minDay, this);
                    }
                }
            });
        }


        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(view)
                // Add action buttons
                .setPositiveButton(getActivity().getResources().getString(R.string.date_dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // clear() zeroes the time fields, so the listener gets the chosen day at
                        // midnight.
                        datePickerCalendar.clear();
                        datePickerCalendar.set(Calendar.DAY_OF_MONTH,datePicker.getDayOfMonth());
                        // DatePicker months are zero-based like Calendar's, so the value is copied
                        // unchanged.
                        datePickerCalendar.set(Calendar.MONTH,datePicker.getMonth());
                        datePickerCalendar.set(Calendar.YEAR,datePicker.getYear());
                        // The same Calendar instance is passed on every OK, so a listener that
                        // keeps it sees later changes.
                        submitDateClickListener.onSubmitDate(datePickerCalendar);
                    }
                });
        return builder.create();
    }
}
