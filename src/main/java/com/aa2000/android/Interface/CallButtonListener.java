/*
 * Single-method callback that passes an integer position to callListener implementers.
 */
package com.aa2000.android.Interface;

public interface CallButtonListener {
    void callListener(int position);
}
