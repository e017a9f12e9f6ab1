/*
 * Callback handing a CustomMenuItem together with a LinearLayout to onMenuItemClick implementers.
 */
package com.aa2000.android.Interface;

import android.widget.LinearLayout;

import com.aa2000.android.Model.CustomMenuItem;

public interface MenuItemClickListener {
    void onMenuItemClick(LinearLayout view, CustomMenuItem customMenuItem);
}
