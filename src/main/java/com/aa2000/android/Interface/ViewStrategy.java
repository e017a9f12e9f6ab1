/*
 * Interface pairing a hideView action with a View click handler.
 */
package com.aa2000.android.Interface;

import android.view.View;

public interface ViewStrategy {
    void hideView();
    void onClick(View view);

}
