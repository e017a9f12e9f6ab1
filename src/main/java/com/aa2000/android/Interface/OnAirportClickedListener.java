/*
 * Callback that passes an Airport object to its implementer through showAirport.
 */
package com.aa2000.android.Interface;

import com.aa2000.android.Model.Airport;

public interface OnAirportClickedListener {
    void showAirport(Airport airport);
}
