/*
 * Callback that passes a Context to its implementer's setSpinner method.
 */
package com.aa2000.android.Interface;

import android.content.Context;

public interface SpinnerDialogListener {
    void setSpinner(Context context);
}
