/*
 * Callback that delivers a Calendar value to its implementer through onSubmitDate.
 */
package com.aa2000.android.Interface;

import java.util.Calendar;

public interface OnSubmitDateClickListener {
    void onSubmitDate(Calendar date);
}
