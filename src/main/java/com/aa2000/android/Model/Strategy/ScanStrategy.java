/*
 * Handles the step that asks whether to scan a ticket: one option hands off to the listener's scan
 * action, the other skips ahead to the next menu item.
 */
package com.aa2000.android.Model.Strategy;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.aa2000.android.Interface.OnViewClickedListener;
import com.aa2000.android.R;

public class ScanStrategy extends BaseStrategy {

    private TextView legend;

    public ScanStrategy(View view, OnViewClickedListener listener) {
        super(view,listener);
    }

    @Override
    protected void performClick() {
        if(legend!=null)
            legend.setVisibility(View.GONE);
    }

    @Override
    protected void setViews() {
        // The legend lives outside the scan layout, so it is looked up before mainView is narrowed
        // to that layout.
        legend = (TextView) mainView.findViewById(R.id.arrivalOrDepartureLegend);
        mainView = mainView.findViewById(R.id.scanLayout);
        final RadioButton scanTicket = (RadioButton) mainView.findViewById(R.id.scanTicket);
        scanTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onScanClicked();
                // Unchecking at once lets the option work as a one-shot button that can be tapped
                // again.
                scanTicket.setChecked(false);
            }
        });

        final RadioButton notScan = (RadioButton) mainView.findViewById(R.id.notScanTicket);
        notScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping the scan sends no flight update and only advances the menu.
                listener.showLine(true);
                listener.setItemText(notScan.getText().toString()+"\n");
                listener.goToNextItem();
            }
        });
    }


}
