/*
 * Click callback taking a View; VipWelcomeFragment passes implementations into its VIP and Amex
 * adapters.
 */
package com.aa2000.android.Interface;

import android.view.View;

public interface OnClickListener {
    public void onClick(View view);
}
