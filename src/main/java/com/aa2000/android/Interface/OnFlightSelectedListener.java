/*
 * Callback that hands a Flight object to its implementer through onClick.
 */
package com.aa2000.android.Interface;

import com.aa2000.android.Model.Flight;

public interface OnFlightSelectedListener {
    void  onClick(Flight flight);
}
