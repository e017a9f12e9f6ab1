package com.aa2000.android.Model.Strategy;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aa2000.android.Interface.OnSubmitDateClickListener;
import com.aa2000.android.Interface.OnViewClickedListener;
import com.aa2000.android.R;
import com.aa2000.android.Util.DateUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * This class implements the behavior and the behavior
 * for the user to set a calendar date to search for a flight.
 */
public class CalendarStrategy extends BaseStrategy
        implements OnSubmitDateClickListener {

    private Calendar datePickerCalendar;
    private TextView legend;
    private RadioButton dateButton;
    private Button searchButton;

    /**
     * Class constructor
     *
     * @param view {@link View} which controls the layout for this ViewStrategy
     * @param listener {@link OnViewClickedListener} to receive the view events
     */
    public CalendarStrategy(View view, OnViewClickedListener listener) {
        super(view,listener);
    }

    @Override
    protected void performClick() {
        searchButton.setVisibility(View.VISIBLE);
        legend.setVisibility(View.GONE);
        // A fresh calendar per click; onSubmitDate clears it, so a date can be submitted only
        // after onClick has run.
        datePickerCalendar = GregorianCalendar.getInstance();
    }

    @Override
    public void hideView(){
        super.hideView();
        searchButton.setVisibility(View.GONE);
    }

    @Override
    protected void setViews() {
        searchButton = (Button) mainView.findViewById(R.id.searchArrivalOrDepartureButton);
        legend = (TextView) mainView.findViewById(R.id.arrivalOrDepartureLegend);
        mainView = mainView.findViewById(R.id.calendarLayout);
        dateButton = (RadioButton) mainView.findViewById(R.id.dateRadioButton);

        //"Trick" to set the date picker dialog working
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showDateDialog(CalendarStrategy.this);
            }
        });
    }

    @Override
    public void onSubmitDate(Calendar cal){
        String dateText;
        // Today is matched on year, month and day only, ignoring the time of day.
        Calendar now = GregorianCalendar.getInstance();
        //Check whether the chosen date is today
        if ((now.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) &&
                (now.get(Calendar.MONTH) == cal.get(Calendar.MONTH)) &&
                (now.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH))) {
            dateText = listener.getTodayString(R.string.search_today);
        } else {
            // Other days read as weekday, day and month name in the default locale, for example
            // "Tuesday 5 March".
            String month = cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            dateText = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) +
                    " " +
                    cal.get(Calendar.DAY_OF_MONTH) +
                    " " +
                    month;
        }
        dateButton.setText(dateText);
        //Manage calendar cleanup
        datePickerCalendar.clear();
        // The calendar just cleared came from the previous click or submission; cal is kept from
        // here on and is the one cleared on the next submission.
        this.datePickerCalendar = cal;

        //Set the query information
        listener.showLine(true);
        listener.setItemText(dateText);
        listener.updateFlight("setOriginalDate", DateUtils.getDateFormatForSearch(cal));
        listener.goToNextItem();
    }

}
