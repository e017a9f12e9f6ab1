/*
 * Host operations covering airport choice, flight updates, moving to the next item, item text,
 * dialogs taking SpinnerDialogListener or OnSubmitDateClickListener, button and line visibility,
 * scanning and keyboard hiding.
 */
package com.aa2000.android.Interface;

import android.view.View;

public interface OnViewClickedListener {
    void setArrivalOrDepartureAirport(Boolean isDestination);
    void updateFlight(String codIata,String paxName);
    void goToNextItem();
    void onSearchFlightNumberClicked();
    void setItemText(String text);
    String getTodayString(int myTag);
    void showSpinnerDialog(SpinnerDialogListener l);
    void showButtons();
    void hideButtons();
    void showDateDialog(OnSubmitDateClickListener l);
    void onScanClicked();
    void hideKeyBoard(View editText);
    void showLine(Boolean show);
}
